package com.miretor.wings.ui;

import android.content.Intent;
import android.os.Bundle;

import com.miretor.wings.data.PublicOrder;
import com.miretor.wings.ui.order.details.OrderDetailsActivityNew;
import com.miretor.wings.utility.ApiUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.Objects;

/**
 * Invisible dispatcher for an order action link. It decodes the link's query ("params" extra) for
 * the "order" extra: an "action" is carried out by ActionPushActivityNew, a known "source" opens
 * the order's details, an unknown source the main screen, and neither the start screen.
 */
public class RescheduleUpdateInfoActivityNew extends DialogFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PublicOrder order = (PublicOrder) getIntent().getSerializableExtra("order");
        if (order == null) {
            finish();
            return;
        }
        Map<String, String> query;
        try {
            query = ApiUtils.parseQueryString(URLDecoder.decode(Objects.toString(getIntent().getStringExtra("params"), ""), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        String action = query.get("action");
        String source = query.get("source");
        if (action != null) {
            Intent intent = new Intent(this, ActionPushActivityNew.class);
            intent.putExtra("order_id", order.getId());
            intent.putExtra("actions", action);
            startActivity(intent);
        } else if ("SENDER".equals(source) || "RECIPIENT".equals(source) || "CLIENT".equals(source)) {
            Intent intent = new Intent(this, OrderDetailsActivityNew.class);
            intent.putExtra("order_id", order.getId());
            startActivity(intent);
        } else if (source != null) {
            navigateToHome();
        } else {
            openStartScreen();
        }
        finish();
    }
}
