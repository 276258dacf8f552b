// Stand-in for Bigkoo's AlertView (library not served): shows the choices in a framework
// AlertDialog list with the cancel text as its negative button.
package com.bigkoo.alertview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlertView {
    public enum Style { ActionSheet, Alert }

    private final String title, msg, cancel;
    private final List<String> items = new ArrayList<String>();
    private final Context context;
    private final OnItemClickListener listener;

    /**
     * The style is ignored here, while Bigkoo's AlertView uses it to choose a bottom action sheet
     * or a centred alert.
     */
    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener listener) {
        this.title = title;
        this.msg = msg;
        this.cancel = cancel;
        // Destructive items look like the others here, whereas Bigkoo's view shows them in red.
        if (destructive != null) items.addAll(Arrays.asList(destructive));
        if (others != null) items.addAll(Arrays.asList(others));
        this.context = context;
        this.listener = listener;
    }

    public void show() {
        // an AlertDialog shows either a message or a list, so the message goes under the title
        AlertDialog.Builder b = new AlertDialog.Builder(context)
                .setTitle(msg == null ? title : title == null ? msg : title + "\n" + msg)
                .setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) listener.onItemClick(AlertView.this, which);
                    }
                });
        if (cancel != null) b.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) listener.onItemClick(AlertView.this, -1);
            }
        });
        b.show();
    }
}
