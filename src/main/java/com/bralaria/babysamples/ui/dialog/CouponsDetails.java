/*
 * Base dialog for coupon details. It builds a window without a title from the shared
 * coupons_details layout and places the view supplied by the subclass into its container. It wires
 * five action buttons so that a click or a long click on them calls the host activity's matching
 * method with the coupon id from the arguments. The host activity must be a SocialActivity, and
 * the arguments must be set through putArguments.
 */
package com.bralaria.babysamples.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.ClipboardManager;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralaria.babysamples.ui.SocialActivity;
import com.mitatec.freestuff.R;

public abstract class CouponsDetails extends DialogFragment implements View.OnClickListener, View.OnLongClickListener {
    static final String ID_KEY = "id";
    public static final String DIALOG_ID = "grocery_coupon_details";

    /**
     * Subclasses inflate and fill their own layout here. It is called once, while the dialog is
     * being built.
     */
    protected abstract View getDetailsView();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.coupons_details);
        dialog.setTitle(null);
        FrameLayout frameLayout = (FrameLayout) dialog.findViewById(R.id.coupons_details_container);
        frameLayout.addView(getDetailsView());
        // Every id listed here must exist in the coupons_details layout, because each one is
        // looked up and given both listeners.
        configureButtons(dialog, R.id.tweet_it, R.id.like_it, R.id.email_it, R.id.copy_it, R.id.launch_it);
        return dialog;
    }

    @Override
    public void onClick(View view) {
        handleClick(view);
    }

    @Override
    public boolean onLongClick(View view) {
        handleClick(view);
        // Returning true consumes the long press, so the same action does not run a second time as
        // a click.
        return true;
    }

    private void configureButtons(Dialog dialog, int... ids) {
        for (int id : ids) {
            dialog.findViewById(id).setOnClickListener(this);
            dialog.findViewById(id).setOnLongClickListener(this);
        }
    }

    void configureTextView(View view, int id, String text) {
        TextView textView = (TextView) view.findViewById(id);
        textView.setText(text);
    }

    /**
     * Keeping the id in the arguments, not in a field, means it is still available after the
     * system recreates the fragment.
     */
    static void putArguments(CouponsDetails fragment, long id) {
        Bundle args = new Bundle();
        args.putLong(ID_KEY, id);
        fragment.setArguments(args);
    }

    private void handleClick(View view) {
        // The host activity is cast without a check, so these dialogs work only under a
        // SocialActivity.
        SocialActivity baseActivity = (SocialActivity) getActivity();
        long id = getArguments().getLong(ID_KEY);
        switch (view.getId()) {
            case R.id.like_it:
                baseActivity.shareViaFacebook(id);
                break;
            case R.id.tweet_it:
                baseActivity.shareViaTwitter(id);
                break;
            case R.id.email_it:
                baseActivity.sendAEmail(id);
                break;
            case R.id.copy_it:
                ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(baseActivity.getClipboardInformation(id));
                onCopiedToClipBoard();
                break;
            case R.id.launch_it:
                baseActivity.goToWeb(id);
                break;
        }
        // Every button closes the dialog after its action. An id outside the switch also just
        // closes it.
        dismiss();
    }

    /**
     * Hook that runs after the copy action. Subclasses override it to show their own message.
     */
    void onCopiedToClipBoard() {
        Toast.makeText(getActivity(), R.string.copied_to_clipboard, Toast.LENGTH_LONG).show();
    }
}
