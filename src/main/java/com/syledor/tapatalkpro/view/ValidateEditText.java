/*
 * Pairs a stateless validator with an auto-complete text field that runs it. Each check reads the
 * field's current text, stores the Result on the field and, when a callback is set, reports it
 * with a flag telling whether it ran on a text change or on focus loss. Checks on each keystroke
 * happen only after setCheckInEditing(true), while leaving the field or calling performValidation
 * always checks. Results found elsewhere can be stored with setResult without reaching the
 * callback.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;

import com.syledor.tapatalkpro.util.StringUtil;

/**
 * Text fields of the sign-in and sign-up forms that check what is typed (e-mail, username or
 * password) and report the result to a {@link ValidateCallback}.
 */
public class ValidateEditText {

    /** Checks one kind of input. */
    public static class TextValidator {
        /**
         * Length limits are inclusive: a username of 3 to 30 characters and a password of 4 to 32
         * pass the length checks.
         */
        public static final int MIN_USERNAME_LENGTH = 3;
        public static final int MAX_USERNAME_LENGTH = 30;
        public static final int MIN_PASSWORD_LENGTH = 4;
        public static final int MAX_PASSWORD_LENGTH = 32;

        public enum Type {
            EMAIL, USERNAME_TID, PASSWORD
        }

        public enum Result {
            /**
             * NAN is the state before any check. PROCESSING and the DUPLICATED values are never
             * returned by validate and reach a field only through setResult.
             */
            NAN, EMPTY, PROCESSING, SUCCESS, EMAIL_INVALIDATE, EMAIL_DUPLICATED,
            USERNAME_LENGTH_TOO_SHORT, USERNAME_LENGTH_TOO_LONG, USERNAME_CONTAINS_INVALIDATE_CHARACTER,
            USERNAME_DUPLICATED, PASSWORD_LENGTH_TOO_SHORT, PASSWORD_LENGTH_TOO_LONG;

            public boolean isSuccess() {
                return this == SUCCESS;
            }

            public boolean isLengthTooShort() {
                return this == USERNAME_LENGTH_TOO_SHORT || this == PASSWORD_LENGTH_TOO_SHORT;
            }
        }

        public static Result validate(Type type, String text) {
            // Empty text returns EMPTY before the type is looked at, so an empty field never gets
            // a length error.
            if (StringUtil.isEmpty(text)) {
                return Result.EMPTY;
            }
            switch (type) {
                case EMAIL:
                    return Patterns.EMAIL_ADDRESS.matcher(text).matches() ? Result.SUCCESS : Result.EMAIL_INVALIDATE;
                case USERNAME_TID:
                    // Length is checked before the characters, so "a!" reports
                    // USERNAME_LENGTH_TOO_SHORT rather than an invalid character.
                    if (text.length() < MIN_USERNAME_LENGTH) {
                        return Result.USERNAME_LENGTH_TOO_SHORT;
                    }
                    if (text.length() > MAX_USERNAME_LENGTH) {
                        return Result.USERNAME_LENGTH_TOO_LONG;
                    }
                    return StringUtil.isValidUsername(text) ? Result.SUCCESS
                            : Result.USERNAME_CONTAINS_INVALIDATE_CHARACTER;
                // PASSWORD lands in default: 33 characters give PASSWORD_LENGTH_TOO_LONG, and 3
                // give PASSWORD_LENGTH_TOO_SHORT.
                default:
                    if (text.length() < MIN_PASSWORD_LENGTH) {
                        return Result.PASSWORD_LENGTH_TOO_SHORT;
                    }
                    return text.length() > MAX_PASSWORD_LENGTH ? Result.PASSWORD_LENGTH_TOO_LONG : Result.SUCCESS;
            }
        }
    }

    /** Told the result of each check: while typing ({@code inEditing}) or when the field is left. */
    public interface ValidateCallback {
        void onValidate(AutoValidateEditText editText, TextValidator.Result result, boolean inEditing);
    }

    /** A text field (with e-mail suggestions) that checks its text with a {@link TextValidator}. */
    public static class AutoValidateEditText extends AppCompatAutoCompleteTextView {
        /**
         * Until setValidatorType is called, the field checks for an e-mail address.
         */
        private TextValidator.Type validatorType = TextValidator.Type.EMAIL;
        private TextValidator.Result result = TextValidator.Result.NAN;
        private ValidateCallback callback;
        private boolean checkInEditing;

        public AutoValidateEditText(Context context) {
            this(context, null);
        }

        public AutoValidateEditText(Context context, AttributeSet attrs) {
            super(context, attrs);
            addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Off by default, so typing alone stays silent; text set from code also passes
                    // through this watcher.
                    if (checkInEditing) {
                        check(true);
                    }
                }
            });
            setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Only losing focus checks, with inEditing false, so gaining focus does not
                    // report a stale result.
                    if (!hasFocus) {
                        check(false);
                    }
                }
            });
        }

        private void check(boolean inEditing) {
            // The stored result is replaced even without a callback, so getResult reflects the
            // latest check.
            result = TextValidator.validate(validatorType, getText().toString());
            if (callback != null) {
                callback.onValidate(this, result, inEditing);
            }
        }

        /** Checks the text now, as when the field is left. */
        public void performValidation(boolean inEditing) {
            check(inEditing);
        }

        public void setValidatorType(TextValidator.Type type) {
            this.validatorType = type;
        }

        public void setCallback(ValidateCallback callback) {
            this.callback = callback;
        }

        public void setCheckInEditing(boolean checkInEditing) {
            this.checkInEditing = checkInEditing;
        }

        public TextValidator.Result getResult() {
            return result;
        }

        /** Sets a result found elsewhere (e.g. the server says the name is taken). */
        public void setResult(TextValidator.Result result) {
            // Does not notify the callback; the next check overwrites this value.
            this.result = result;
        }
    }
}
