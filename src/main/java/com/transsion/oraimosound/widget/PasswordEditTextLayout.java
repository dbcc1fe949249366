/*
 * Wraps a RegexEditText for passwords with a show/hide toggle and a clear icon. The two icons
 * appear together, only while the field has focus and contains text, and focus and text-change
 * callbacks keep them in step. The toggle switches between masked and plain text, swaps its icon
 * and moves the cursor to the end. Focus listeners set on this layout receive the inner field's
 * focus changes instead.
 */
package com.transsion.oraimosound.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hjq.widget.view.RegexEditText;
import com.transsion.oraimosound.R;

public final class PasswordEditTextLayout extends FrameLayout implements TextWatcher {
  View.OnFocusChangeListener mOnFocusChangeListener;
  ImageView iv_show_hied;
  ImageView iv_delete;

  public PasswordEditTextLayout(Context context) {
    this(context, null);
  }

  public PasswordEditTextLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PasswordEditTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // The content has to be added before the findViewById calls below, because they search this
    // layout's children.
    addView(inflate(context, R.layout.password_edit_view, null));
    edit_password = findViewById(R.id.edit_password);
    iv_show_hied = findViewById(R.id.iv_show_hied);
    iv_delete = findViewById(R.id.iv_delete);
    edit_password.addInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
    edit_password.getInputRegex();
    // Start with both icons hidden, since the field is empty and unfocused.
    setImageVisible(false);
    edit_password.setOnFocusChangeListener(
        new OnFocusChangeListener() {
          @Override
          public void onFocusChange(View v, boolean hasFocus) {
            // Gaining focus shows the icons only if there is already text; losing focus always
            // hides them.
            if (hasFocus && edit_password.getText() != null) {
              setImageVisible(edit_password.getText().length() > 0);
            } else {
              setImageVisible(false);
            }
            // Forward to the listener stored by the overridden setOnFocusChangeListener, with the
            // inner field as the view.
            if (mOnFocusChangeListener != null) {
              mOnFocusChangeListener.onFocusChange(v, hasFocus);
            }
          }
        });
    edit_password.addTextChangedListener(this);
    iv_show_hied.setOnClickListener(
        view -> {
          // isShowPassword starts false, so the first tap reveals the text and shows the "off"
          // icon.
          isShowPassword = !isShowPassword;
          if (isShowPassword) {
            edit_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            iv_show_hied.setImageResource(R.mipmap.ic_password_off);
          } else {
            edit_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            iv_show_hied.setImageResource(R.mipmap.ic_password_on);
          }
          Editable text = edit_password.getText();
          if (text != null) {
            // Put the cursor at the end of the text after switching the transformation.
            edit_password.setSelection(text.toString().length());
          }
        });
    iv_delete.setOnClickListener(
        view -> {
          // Clearing the text triggers onTextChanged, which hides the icons if the field has
          // focus.
          edit_password.setText("");
        });
  }

  boolean isShowPassword;
  RegexEditText edit_password;

  private void setImageVisible(boolean isVisible) {
    // The two icons always change together, so checking one is enough to skip a redundant update.
    if (iv_show_hied.getVisibility() == (isVisible ? VISIBLE : GONE)) {
      return;
    }
    iv_show_hied.setVisibility(isVisible ? VISIBLE : GONE);
    iv_delete.setVisibility(isVisible ? VISIBLE : GONE);
  }

  @Override
  public void setOnFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener) {
    mOnFocusChangeListener = onFocusChangeListener;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // The focus check keeps text set from code while the field is unfocused from showing the
    // icons.
    if (edit_password.isFocused()) {
      setImageVisible(s.length() > 0);
    }
  }

  @Override
  public void afterTextChanged(Editable s) {}

  public EditText getEditText() {
    return edit_password;
  }
}
