package ac.transportation.jett.ui.dialogs;

import ac.transportation.jett.R;
import ac.transportation.jett.utilities.Util;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Objects;

/**
 * Tells that this version must be updated. It can't be closed: its button opens the app's store
 * page.
 */
public class DialogForceUpdate extends Dialog {

    private AppCompatActivity mActivity;
    private String message;

    public DialogForceUpdate(AppCompatActivity activity, String message) {
        super(activity);
        this.mActivity = activity;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_force_update);
        // Without this, back or a tap outside would close the dialog and leave the outdated app
        // usable.
        setCancelable(false);
        ((TextView) findViewById(R.id.dialog_force_update_message)).setText(message);
        // The handler never dismisses, so the dialog is still showing when the user comes back
        // from the store.
        findViewById(R.id.dialog_force_update_button).setOnClickListener(view ->
                Util.callUrl(mActivity, "market://details?id=" + mActivity.getPackageName()));
    }
}
