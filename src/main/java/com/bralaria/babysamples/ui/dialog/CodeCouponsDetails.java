/*
 * Shows a coupon that carries a code inside the shared coupon details dialog. It fills in the
 * description, store and code from the coupon stored under the id that newInstance put into the
 * arguments. It also replaces the base class's clipboard toast with a message about the copied
 * code.
 */
package com.bralaria.babysamples.ui.dialog;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.bralaria.babysamples.model.CodeCoupon;
import com.bralaria.persistence.Persistence;
import com.mitatec.freestuff.R;

public class CodeCouponsDetails extends CouponsDetails implements View.OnClickListener, View.OnLongClickListener {
    @Override
    protected View getDetailsView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.code_coupons_details, null);
        CodeCoupon codeCoupon = getCodeCoupon();
        if (codeCoupon != null) {
            // The description is parsed as HTML, turned into plain text and trimmed. For example,
            // "<p>Save 10%</p>" becomes "Save 10%" followed by line breaks, and trim removes those
            // breaks.
            configureTextView(view, R.id.coupon_description, Html.fromHtml(codeCoupon.getDescription()).toString().trim());
            configureTextView(view, R.id.store_txt, codeCoupon.getStore());
            configureTextView(view, R.id.code_txt, codeCoupon.getCode());
        }
        return view;
    }

    /**
     * The base class calls this after the copy button has put the clipboard text in place, so this
     * toast replaces the generic one.
     */
    @Override
    void onCopiedToClipBoard() {
        Toast.makeText(getActivity(), getString(R.string.code_copied_clipboard), Toast.LENGTH_LONG).show();
    }

    public static CodeCouponsDetails newInstance(long id) {
        CodeCouponsDetails codeCouponsDetails = new CodeCouponsDetails();
        putArguments(codeCouponsDetails, id);
        return codeCouponsDetails;
    }

    /**
     * Looks the coupon up by example, using a new coupon that has only its id set. The null check
     * in getDetailsView covers the case where no coupon matches.
     */
    private CodeCoupon getCodeCoupon() {
        long id = getArguments().getLong(ID_KEY);
        CodeCoupon c = new CodeCoupon();
        c.setId(id);
        return Persistence.quick(getActivity()).findFirst(c);
    }
}
