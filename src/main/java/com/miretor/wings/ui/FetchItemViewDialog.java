/*
 * Shows a fetch item in a read-only MaterialDialog and picks the details to display by its status.
 * A created item shows what was requested, with all of its photos; any other status shows the
 * actual name, description and single actual photo. The status banner and the actual-price row are
 * set per status. Tapping any photo opens an image viewer activity with every collected photo URL.
 * The only outgoing event is onClose from the close icon.
 */
package com.miretor.wings.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wings.data.FetchItem;
import com.miretor.wings.data.FetchItemStatus;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.MyPhotoView;
import com.miretor.wings.utility.TypefaceUtils;
import com.yuborexpress.customer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Read-only view of a fetch item. setFetchItem must be called before the dialog is created; it
 * keeps the item in the arguments, from which onCreateDialog reads it, also when the system
 * rebuilds the dialog.
 */
public class FetchItemViewDialog extends DialogFragment {
    @BindView(R.id.dialogTitle)
    TextView dialogTitle;
    @BindView(R.id.statusItem)
    TextView statusItem;
    @BindView(R.id.et_shop_name)
    TextView etShopName;
    @BindView(R.id.et_item_name)
    TextView etItemName;
    @BindView(R.id.et_description)
    TextView etDescription;
    @BindView(R.id.et_approx_price)
    TextView etApproxPrice;
    @BindView(R.id.et_actual_price)
    TextView etActualPrice;
    @BindView(R.id.actualPriceRow)
    TableRow actualPriceRow;
    @BindView(R.id.parcelPhotosLayout)
    LinearLayout parcelPhotosLayout;
    @BindView(R.id.layoutPhotos)
    LinearLayout layoutPhotos;
    @BindView(R.id.llPhotos)
    LinearLayout llPhotos;

    private LayoutInflater inflater;
    private List<MyPhotoView> photoViews = new ArrayList<>();
    private FetchItemViewDialog.OnFetchItemClickListener listener;
    private FetchItem fetchItem;
    /**
     * Filled in onCreateDialog with the URLs of the photos shown, and sent whole to the viewer
     * whichever photo was tapped.
     */
    private ArrayList<String> photoUrls = new ArrayList<>();


    /**
     * Passes the URL list under the key order and the title under title.
     */
    private void openPhotoViewer() {
        Intent intent = new Intent(getActivity(), ImageViewActivity.class);
        intent.putStringArrayListExtra("order", photoUrls);
        intent.putExtra("title", getResources().getString(R.string.fetch_item_photo));
        startActivity(intent);
    }

    @OnClick(R.id.iv_close)
    public void close(View view){
        if(listener!=null) {
            listener.onClose();
        }
        dismiss();
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        inflater = getActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.fetch_item_view_dialog_layout, null);
        ButterKnife.bind(FetchItemViewDialog.this, dialogView);
        fetchItem = (FetchItem) getArguments().getSerializable("fetch_item");

        // Created, confirmed and rejected each get their own banner text and colours; only
        // confirmed shows the actual price row, followed by the item's currency.
        if(fetchItem.getStatus().equals(FetchItemStatus.CREATED)){
            statusItem.setText("We are searching your item");
            statusItem.setBackgroundColor(Color.parseColor("#ffffff"));
            statusItem.setTextColor(Color.parseColor("#353a5f"));
            actualPriceRow.setVisibility(View.GONE);
        } else if(fetchItem.getStatus().equals(FetchItemStatus.CONFIRMED)){
            statusItem.setText("Item found");
            statusItem.setBackgroundColor(Color.parseColor("#4cad50"));
            statusItem.setTextColor(Color.parseColor("#ffffff"));
            actualPriceRow.setVisibility(View.VISIBLE);
            etActualPrice.setText(ApiUtils.formatDecimal(fetchItem.getActualPrice()) + " " + fetchItem.getCurrency());
        } else if(fetchItem.getStatus().equals(FetchItemStatus.REJECTED)){
            statusItem.setText("Item rejected");
            statusItem.setBackgroundColor(Color.parseColor("#E91E63"));
            statusItem.setTextColor(Color.parseColor("#ffffff"));
            actualPriceRow.setVisibility(View.GONE);
        } else {
            actualPriceRow.setVisibility(View.GONE);
            statusItem.setVisibility(View.GONE);
        }

        etShopName.setText(fetchItem.getShopName());
        // The approximate price is shown for every status, followed by a space and the currency.
        etApproxPrice.setText(ApiUtils.formatDecimal(fetchItem.getApproxPrice()) + " " + fetchItem.getCurrency());

        if(fetchItem.getStatus().equals(FetchItemStatus.CREATED)){
            // Item not processed yet: show the requested details
            etItemName.setText(fetchItem.getName());

            // Null and empty descriptions both show as blank text, here and in the actual-details
            // branch.
            if(fetchItem.getDesc()!=null && !fetchItem.getDesc().isEmpty()) {
                etDescription.setText(fetchItem.getDesc());
            } else {
                etDescription.setText("");
            }

            // Each requested photo gets its own view and URL entry, in list order; with no photos
            // the strip stays empty.
            if (fetchItem.getPhotos()!=null && !fetchItem.getPhotos().isEmpty()) {
                View.OnClickListener clickListener = this::onPhotoClick;
                for (String s : fetchItem.getPhotos()) {
                    photoUrls.add(s);
                    MyPhotoView photoView = (MyPhotoView) getActivity().getLayoutInflater().inflate(R.layout.photo_view, null);
                    photoView.bind(null, false);
                    llPhotos.addView(photoView);
                    photoView.setOnClickListener(clickListener);
                    photoView.setImageUrl(s);
                }
            }
        } else {
            // Otherwise show the actual item details
            etItemName.setText(fetchItem.getActualName());

            if (fetchItem.getActualDesc()!=null && !fetchItem.getActualDesc().isEmpty()) {
                etDescription.setText(fetchItem.getActualDesc());
            } else {
                etDescription.setText("");
            }

            // Exactly one photo view is added here, using the actual photo URL whatever it holds.
            View.OnClickListener clickListener = this::onActualPhotoClick;
            String s = fetchItem.getActualPhoto();
            photoUrls.add(s);
            MyPhotoView photoView = (MyPhotoView) getActivity().getLayoutInflater().inflate(R.layout.photo_view, null);
            photoView.bind(null, false);
            llPhotos.addView(photoView);
            photoView.setOnClickListener(clickListener);
            photoView.setImageUrl(s);
        }

        // Built after the views are filled; autoDismiss(false) leaves closing to the close icon.
        final Dialog dialog = new MaterialDialog.Builder(getActivity()).customView(dialogView, false).autoDismiss(false).build();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TypefaceUtils.setTypeface("fonts/Blogger_Sans-Medium.otf",dialogTitle,statusItem,etShopName,etItemName, etDescription, etApproxPrice, etActualPrice);

        return dialog;
    }

    /**
     * Both click handlers open the same viewer with all the URLs, and which photo was tapped is
     * not passed on.
     */
    private void onPhotoClick(View view){
        openPhotoViewer();
    }

    private void onActualPhotoClick(View view){
        openPhotoViewer();
    }

    /**
     * Also stores the item in the field, but onCreateDialog overwrites that field from the
     * arguments.
     */
    public void setFetchItem(FetchItem fetchItem) {
        this.fetchItem = fetchItem;
        Bundle args = new Bundle();
        args.putSerializable("fetch_item", fetchItem);
        setArguments(args);
    }

    public void setListener(FetchItemViewDialog.OnFetchItemClickListener listener) {
        this.listener = listener;
    }


    /**
     * Only closing is reported, since this dialog has nothing to save.
     */
    public interface OnFetchItemClickListener{
        void onClose();
    }

}
