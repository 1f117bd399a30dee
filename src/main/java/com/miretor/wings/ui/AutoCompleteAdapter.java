/*
 * Supplies a filterable dropdown with Google Places autocomplete predictions. Typing runs the
 * Filter: performFiltering calls fetchPredictions, which sends a Places request limited to the
 * stored country and biased to the stored bounds, then waits up to 60 seconds for the answer.
 * publishResults replaces the predictions list and notifies the view. getCount, getItem and
 * getView read only that list, not ArrayAdapter's own storage. A lookup that returns nothing or
 * fails leaves the previous list in place and invalidates the adapter.
 */
package com.miretor.wings.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.miretor.wings.utility.TypefaceUtils;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AutoCompleteAdapter extends ArrayAdapter<AutocompletePrediction> {

    /**
     * Sent as setCountry on every request; set once in the constructor.
     */
    private String country;
    private PlacesClient placesClient;
    /**
     * Rows currently shown. publishResults replaces the whole list, and it starts empty so
     * getCount returns 0 before the first lookup.
     */
    private List<AutocompletePrediction> predictions;
    private RectangularBounds locationBias;
    /**
     * One shared span is passed to getPrimaryText and getSecondaryText, so the parts that match
     * the query take normal style rather than a highlight.
     */
    private static final CharacterStyle plainStyle = new StyleSpan(Typeface.NORMAL);

    public AutoCompleteAdapter(Context context, PlacesClient placesClient, RectangularBounds locationBias,
                               String country) {
        // This platform layout supplies the text1 and text2 views that getView fills.
        super(context, android.R.layout.simple_expandable_list_item_2, android.R.id.text1);
        this.placesClient = placesClient;
        this.locationBias = locationBias;
        this.country = country;
        predictions = new ArrayList<>();
    }

    private List<AutocompletePrediction> fetchPredictions(CharSequence contraint) {
        // A new session token is created on every call, so each query is sent with its own token.
        FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest
                .builder()
                .setQuery(contraint.toString())
                .setCountry(country)
                .setLocationBias(locationBias)
                .setSessionToken(AutocompleteSessionToken.newInstance())
                .build();

        Task<FindAutocompletePredictionsResponse> task = placesClient.findAutocompletePredictions(request);
        // Blocks the filtering thread until the request finishes or times out.
        try {
            // Errors are only logged here. Control always reaches the isSuccessful check, which
            // sorts out what happened.
            Tasks.await(task, 60, TimeUnit.SECONDS);
        } catch (ExecutionException | TimeoutException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Sets the interrupt flag again so the filtering thread can still see that it was
            // interrupted.
            Thread.currentThread().interrupt();
        }

        // After a timeout the task is unfinished and isSuccessful is false, so the method returns
        // null. performFiltering must handle that null.
        if(task.isSuccessful() && task.getResult() != null) {
            FindAutocompletePredictionsResponse predictionsResponse = task.getResult();
            return predictionsResponse.getAutocompletePredictions();
        }

        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ArrayAdapter.getView inflates or reuses the row and fills text1 from
        // getItem(position).toString(); the lines below then replace both texts.
        View view = super.getView(position, convertView, parent);

        AutocompletePrediction item = getItem(position);
        TextView textView1 = view.findViewById(android.R.id.text1);
        TextView textView2 = view.findViewById(android.R.id.text2);

        // The fonts are applied on every bind, including recycled rows.
        TypefaceUtils.applyTypeface("fonts/Blogger_Sans-Medium.otf", textView1);
        TypefaceUtils.applyTypeface("fonts/Blogger_Sans.otf", textView2);

        if(item != null) {
            textView1.setText(item.getPrimaryText(plainStyle));
            textView2.setText(item.getSecondaryText(plainStyle));
        }
        return view;
    }

    @Override
    public AutocompletePrediction getItem(int position) {
        // Indexes the adapter's own list, so position must be below getCount().
        return predictions.get(position);
    }

    @Override
    public int getCount() {
        return predictions.size();
    }

    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            public CharSequence convertResultToString(Object resultValue) {

                // When a row is picked, this gives the full prediction text for the input field.
                if(resultValue instanceof AutocompletePrediction)
                    return ((AutocompletePrediction)resultValue).getFullText(null);
                else
                    return super.convertResultToString(resultValue);
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                List<AutocompletePrediction> autocompletePredictions = new ArrayList<>();

                // A null constraint skips the request and leaves an empty list, so count is 0.
                if(constraint != null) {
                    autocompletePredictions = fetchPredictions(constraint);
                }

                results.values = autocompletePredictions;

                // fetchPredictions can return null, and then count is set to 0.
                if(results.values != null) {
                    results.count = ((List) results.values).size();
                } else {
                    results.count = 0;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // If count is 0 the old list stays. For example, "ab" returns 5 items and "abx"
                // then fails: predictions still holds the 5 items and the view is invalidated.
                if(results != null && results.count > 0) {
                    predictions = (List<AutocompletePrediction>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }
}
