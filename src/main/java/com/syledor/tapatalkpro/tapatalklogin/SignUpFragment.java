/*
 * Runs the email sign-up screen of the onboarding join flow. An email field and a password field
 * are checked as the user types, the email is then checked against the server, and the submit
 * button is enabled only while both fields report success. onCreateView binds the views from the
 * shared login layout, and onActivityCreated then reads the arguments and wires up validation,
 * email suggestions, Google and Facebook sign-in, and the link to the login screen; it depends on
 * those views already being bound. Submit passes the email, password, derived username and avatar
 * URL to ObUploadAvatarActivity. Google and Facebook results come back through onActivityResult
 * into two helpers, and a successful auth follows forums and routes onward.
 */
package com.syledor.tapatalkpro.tapatalklogin;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;
import com.google.android.gms.plus.model.people.Person;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.signup.CheckEmailAction;
import com.syledor.tapatalkpro.action.signup.CheckEmailCallback;
import com.syledor.tapatalkpro.adapter.autocomplete.EmailAutoCompleteAdapter;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.policy.PolicyTextHelper;
import com.syledor.tapatalkpro.ics.tapatalkid.AuthResultListener;
import com.syledor.tapatalkpro.ics.tapatalkid.GoogleSignInHelper;
import com.syledor.tapatalkpro.ics.tapatalkid.GoogleSignInListener;
import com.syledor.tapatalkpro.ics.tapatalkid.LoadingDialog;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.onboarding.ObUploadAvatarActivity;
import com.syledor.tapatalkpro.onboarding.OnboardingAccountHelper;
import com.syledor.tapatalkpro.onboarding.OnboardingHelper;
import com.syledor.tapatalkpro.onboarding.OnboardingPrefs;
import com.syledor.tapatalkpro.ui.base.BaseTapatalkFragment;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.view.ValidateEditText.AutoValidateEditText;
import com.syledor.tapatalkpro.view.ValidateEditText.TextValidator;
import com.syledor.tapatalkpro.view.ValidateEditText.ValidateCallback;
import com.syledor.tools.TaggedLog;
import com.syledor.tools.net.BundleHelper;
import com.syledor.tools.text.LinkClickMovementMethod;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Must be hosted by ObJoinActivity, because onActivityCreated and onResume cast getActivity() to
 * that type.
 */
public final class SignUpFragment extends BaseTapatalkFragment {

    /**
     * The four state codes are 0 to 3. updateEditTextState switches on those literal values, so
     * the fields and the switch cases have to stay in step.
     */
    public SignUpFragment() {
        stateNone = 0;
        stateSuccess = 1;
        stateError = 2;
        stateProcessing = 3;
    }



    /**
     * Shows the right-hand icon for a field: a check mark for success, an error mark for error,
     * and nothing for none or processing. The email loading spinner is hidden first on every call
     * and shown again only for processing on the email field, so it can never be left visible
     * after a result arrives.
     */
    void updateEditTextState(EditText editText, int state) {
        if (editText == this.usernameEditText) {
            this.emailLoading.setVisibility(View.GONE);
        }
        switch (state) {
            case 0:
                editText.setCompoundDrawables(null, null, null, null);
                break;
            case 1:
                editText.setCompoundDrawables(null, null, this.rightIconDrawable, null);
                break;
            case 2:
                editText.setCompoundDrawables(null, null, this.errorIconDrawable, null);
                break;
            case 3:
                editText.setCompoundDrawables(null, null, null, null);
                if (editText == this.usernameEditText) {
                    this.emailLoading.setVisibility(View.VISIBLE);
                }
                break;
        }
        // The password toggle button sits at the field's right edge. When an icon is showing, its
        // right margin grows to 32dp so it clears the icon, and otherwise it is 10dp; at a density
        // of 2.0 that is 64px or 20px.
        if (editText == passwordEditText) {
            RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) this.passwordButton.getLayoutParams();
            if (state == 1 || state == 2) {
                layoutParam.setMargins(layoutParam.leftMargin, layoutParam.topMargin, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, this.getResources().getDisplayMetrics()), layoutParam.bottomMargin);
            } else {
                layoutParam.setMargins(layoutParam.leftMargin, layoutParam.topMargin, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, this.getResources().getDisplayMetrics()), layoutParam.bottomMargin);
            }
        }

    }



    /**
     * Shows the error tip under the fields. A non-empty message from the server always wins. With
     * an empty message, the result enum is mapped to a string. Results with no case, such as
     * SUCCESS, leave error empty and change nothing, so a call with SUCCESS and "" is harmless.
     */
    void showValidationError(EditText et, TextValidator.Result result, String message) {
        String error = "";
        // A null result also takes this branch, and then the message is shown as it is, even if it
        // is empty.
        if (result == null || !StringUtil.isEmpty(message)) {
            this.errorTipTextView.setText(message);
            this.errorTipTextView.setVisibility(View.VISIBLE);
            // Remembers which field owns the visible tip, so that field turning valid can hide it
            // again.
            lastErrorEditText = et;
        } else {
            // String lookup needs the host activity, which is only set from onActivityCreated
            // onward.
            if (joinActivity == null) {
                return;
            }
            switch (result) {
                case USERNAME_LENGTH_TOO_SHORT:
                case USERNAME_LENGTH_TOO_LONG: {
                    error = joinActivity.getString(R.string.tapatalkid_updateusername_shortorlong);
                    break;
                }
                case USERNAME_CONTAINS_INVALIDATE_CHARACTER: {
                    error = joinActivity.getString(R.string.tapatalkid_updateusername_notformat);
                    break;
                }
                case USERNAME_DUPLICATED: {
                    error = joinActivity.getString(R.string.tapatalkid_sign_up_username_duplicated);
                    break;
                }
                case PASSWORD_LENGTH_TOO_SHORT:
                case PASSWORD_LENGTH_TOO_LONG: {
                    error = joinActivity.getString(R.string.tapatalkid_password_lenght);
                    break;
                }
                case EMAIL_DUPLICATED:
                    error = joinActivity.getString(R.string.tapatalkid_sign_up_email_duplicated);
                    break;

                case EMAIL_INVALIDATE:
                    error = joinActivity.getString(R.string.tapatalkid_username_format);
                    break;
                // The same EMPTY result gets a different message depending on which field it came
                // from.
                case EMPTY:
                    if (et == usernameEditText) {
                        error = joinActivity.getString(R.string.tapatalkid_username_empty);
                    } else if (et == passwordEditText) {
                        error = joinActivity.getString(R.string.tapatalkid_confirmpassword_empty);
                    } else {
                        error = joinActivity.getString(R.string.tapatalkid_usernameorpassword_empty);
                    }
                    break;
            }
            // Only a mapped result shows the tip and takes ownership of it.
            if (!TextUtils.isEmpty(error)) {
                errorTipTextView.setText(error);
                errorTipTextView.setVisibility(View.VISIBLE);
                lastErrorEditText = et;
            }
        }
    }



    /**
     * Read from the arguments; a post-to-forum origin makes the extra notice visible.
     */
    private String dataFrom;
    /**
     * Gets a Google token; its listener passes the token on to the loading dialog helper for the
     * actual sign-in.
     */
    GoogleSignInHelper tapatalkIdSignHelper = null;
    /**
     * Picks which profile and theme extras the submit intent carries.
     */
    boolean isSaveProfile = false;
    AutoValidateEditText usernameEditText;
    AutoValidateEditText passwordEditText;
    private Button beginButton;
    private TextView changeTextView;
    private TextView policyTextView;
    private TextView toPostTextView;
    private ImageView passwordButton;
    private ViewGroup rootLayout;
    private View orLayout;
    private View oauthLayout;
    private View googleLayout;
    private View facebookLayout;
    private View emailLoading;
    ObJoinActivity joinActivity;
    private final int stateNone;
    private final int stateSuccess;
    private final int stateError;
    private final int stateProcessing;
    /**
     * The field whose error is on display; it is compared by reference in the validation callback.
     */
    View lastErrorEditText = null;
    /**
     * Derived username sent with submit. It is set from the bound username, the part of the email
     * before "@", or a server suggestion.
     */
    String username = "";
    /**
     * Stays null unless the accounts permission is available.
     */
    private Account[] googleAccounts = null;
    /**
     * Email autocomplete entries: device account names first, then the domain list.
     */
    private ArrayList<String> emailSuggestions;
    private EmailAutoCompleteAdapter emailAdapter;
    /**
     * Non-empty bind values come from the arguments and are prefilled or preferred over derived
     * ones.
     */
    String bindUsername = "";
    private String bindEmail = "";
    String avatarUrl = "";
    private Drawable rightIconDrawable = null;
    private Drawable errorIconDrawable = null;
    /**
     * A LoadingDialog that runs the Google and Facebook auth calls and reports through its
     * AuthResultListener.
     */
    LoadingDialog tapatalkIdGoogleHelper;
    TextView errorTipTextView;
    /**
     * Kept so onDestroy can recycle it.
     */
    private Bitmap backgroundBitmap = null;

    /**
     * Sets no arguments; callers that need bind values or flags must add them before the fragment
     * is attached.
     */
    public static SignUpFragment newInstance() {
        return new SignUpFragment();
    }

    /**
     * update signup button status
     */
    boolean updateSubmitEnabled() {
        // Submit needs both fields to report success. The return value lets the validation
        // callback decide whether to hide the error tip.
        boolean result = true;
        if (!usernameEditText.getResult().isSuccess()) {
            result = false;
        }
        if (!passwordEditText.getResult().isSuccess()) {
            result = false;
        }
        if (result) {
            beginButton.setEnabled(true);
        } else {
            beginButton.setEnabled(false);
        }
        return result;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // All later code uses this cast activity, so the fragment cannot work under any other
        // host.
        joinActivity = ((ObJoinActivity) getActivity());
        BundleHelper args = new BundleHelper(getArguments());
        // Missing keys fall back to false or "", so the bind values are never null.
        isSaveProfile = args.getBoolean("tag_bool_is_save_profile");
        dataFrom = args.getString("TAG_STRING_DATA_FROM", "");
        avatarUrl = args.getString("signup_bind_avatar", "");
        bindEmail = args.getString("signup_bind_email", "");
        bindUsername = args.getString("signup_bind_username", "");

        tapatalkIdSignHelper = new GoogleSignInHelper(joinActivity);

        //noinspection ResourceType
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ActivityCompat.checkSelfPermission(joinActivity, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
            googleAccounts = AccountManager.get(joinActivity).getAccountsByType("com.google");
        }

        // A token is used only if it comes with a person. Any other result is reported and the
        // dialog is never shown.
        tapatalkIdSignHelper.setListener(new GoogleSignInListener() {
            @Override
            public void onTokenResult(boolean result, String token, Person person, String error) {
                TaggedLog.debug("track_account", "SignUp - GetTokenBack - " + (token != null ? "token received" : "no token") + " , " + error);
                if (token != null) {
                    if (person != null) {
                        tapatalkIdGoogleHelper.show();
                        tapatalkIdGoogleHelper.signInWithGoogleToken(token, error, person);
                    } else {
                        StringUtil.reportError("SignUp Google token back failed");
                    }
                } else {
                    StringUtil.reportError("SignUp Google token back failed");
                }
            }
        });
        // Built after the token listener is set, but before that listener can fire, because
        // sign-in only starts from a click.
        tapatalkIdGoogleHelper = new LoadingDialog(getActivity());
        tapatalkIdGoogleHelper.setAuthResultListener(new AuthResultListener() {
            @Override
            public void onResult(boolean result, ApiResponse response) {
                tapatalkIdGoogleHelper.dismiss();
                if (result) {
                    OnboardingAccountHelper.getInstance();
                    ArrayList<TapatalkForum> origForumList = OnboardingAccountHelper.getFollowedForums(joinActivity);
                    // Followed forums get automatic single sign-on only when there are any. The
                    // login is tracked the same way either way.
                    if (origForumList.size() > 0) {
                        OnboardingHelper.autoSsoFollowedForums(joinActivity);
                    }
                    if (origForumList.size() > 0) {
                        TapatalkTracker.getInstance().trackLogin(TapatalkTracker.TrackerType.ALL);
                    } else {
                        TapatalkTracker.getInstance().trackLogin(TapatalkTracker.TrackerType.ALL);
                    }
                    OnboardingHelper.subscribeForums(joinActivity);
                    StringUtil.hideSoftKeyboard(joinActivity, passwordEditText);
                    TapatalkIdSignHelper.routeAfterLogin(joinActivity);
                }
            }
        });
        // Older versions get a plain colour. Newer ones load the saved background image
        // synchronously, and only when its resource id is non-zero.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            joinActivity.getWindow().setBackgroundDrawableResource(R.color.blue_12b5d9);
        } else {
            int bg = OnboardingPrefs.getBackgroundRes();
            if (bg != 0) {
                String imageUrl = "drawable://" + bg;
                backgroundBitmap = TapatalkApp.getInstance().imageLoader.loadImageSync(imageUrl);
                // loadImageSync returns null when the image can't be decoded. The bitmap is kept so
                // onDestroy can recycle it.
                if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                    joinActivity.getWindow().setBackgroundDrawable(new BitmapDrawable(joinActivity.getResources(), backgroundBitmap));
                }
            }
        }

        // The layout is shared with the login screen, so the hint and button text are switched to
        // their sign-up versions here.
        usernameEditText.setHint(R.string.email);
        beginButton.setText(R.string.onboarding_signup);

        usernameEditText.setValidatorType(TextValidator.Type.EMAIL);
        passwordEditText.setValidatorType(TextValidator.Type.PASSWORD);

        usernameEditText.setCheckInEditing(true);
        passwordEditText.setCheckInEditing(true);

        // Called when validation runs, both while typing and otherwise. When not typing, the email
        // field is reset to NAN and cleared. A password that is too short, or the email-invalid
        // result, clears the icon instead of showing an error before the user has finished.
        ValidateCallback callback = new ValidateCallback() {
            @Override
            public void onValidate(AutoValidateEditText et, TextValidator.Result result, boolean inEditing) {
                if (!inEditing) {
                    if (et == usernameEditText) {
                        et.setResult(TextValidator.Result.NAN);
                        updateEditTextState(et, stateNone);
                        updateSubmitEnabled();
                        return;
                    } else if (result.isLengthTooShort() || result == TextValidator.Result.EMAIL_INVALIDATE) {
                        updateEditTextState(et, stateNone);
                        updateSubmitEnabled();
                        return;
                    }
                }
                // An empty field while typing, or a NAN result, just clears the icon.
                if ((inEditing && result == TextValidator.Result.EMPTY) || result == TextValidator.Result.NAN) {
                    updateEditTextState(et, stateNone);
                    updateSubmitEnabled();
                } else if (result.isSuccess()) {
                    updateEditTextState(et, stateSuccess);
                    // The tip is hidden when both fields pass or when this field caused it, so an
                    // error on the other field stays visible.
                    if (updateSubmitEnabled() || lastErrorEditText == et) {
                        errorTipTextView.setVisibility(View.INVISIBLE);
                    }
                    // Only a locally valid email typed into the field starts a server check. It is
                    // marked PROCESSING, with the spinner showing, until the answer arrives.
                    if (inEditing && et == usernameEditText && et == usernameEditText) {
                        final String input = et.getText().toString().trim();
                        et.setResult(TextValidator.Result.PROCESSING);
                        updateEditTextState(et, stateProcessing);
                        updateSubmitEnabled();
                        if (!StringUtil.isEmpty(bindUsername)) {
                            username = bindUsername;
                        } else {
                            // The default username is the text before "@": "abc@def" gives "abc",
                            // and input with no "@" gives "".
                            username = (input.contains("@")) ? input.substring(0, input.indexOf("@")) : "";
                        }
                        CheckEmailAction action = new CheckEmailAction(joinActivity);
                        action.checkEmail(input, username, new CheckEmailCallback() {

                            @Override
                            public void onResult(boolean result, boolean usernameChanged, String message, String userName) {
                                // An answer for text that is no longer in the field is ignored.
                                if (!input.equals(et.getText().toString().trim())) {
                                    return;
                                }

                                // The server may return a different username, which then replaces
                                // the derived one.
                                if (usernameChanged) {
                                    username = userName;
                                }

                                if (result) {
                                    TextValidator.Result emailResult = TextValidator.Result.EMAIL_DUPLICATED;
                                    updateEditTextState(et, stateError);
                                    et.setResult(emailResult);
                                    showValidationError(et, emailResult, message);
                                    updateSubmitEnabled();
                                } else {
                                    TextValidator.Result emailResult = TextValidator.Result.SUCCESS;
                                    updateEditTextState(et, stateSuccess);
                                    et.setResult(emailResult);
                                    showValidationError(et, emailResult, "");
                                    updateSubmitEnabled();
                                }
                            }
                        });
                    }
                } else {
                    // Any other failed result marks the field as an error and shows the mapped
                    // message.
                    updateEditTextState(et, stateError);
                    updateSubmitEnabled();
                    showValidationError(et, result, "");
                }
            }
        };
        // One callback serves both fields; it tells them apart by reference.
        usernameEditText.setCallback(callback);
        passwordEditText.setCallback(callback);

        String[] emailDomains = getResources().getStringArray(R.array.email_domain_list);
        emailSuggestions = new ArrayList<String>(Arrays.asList(emailDomains));
        // Account names are inserted at the front in account order: accounts [a, b] and domains
        // [x, y] give [a, b, x, y].
        if (googleAccounts != null && googleAccounts.length > 0) {
            for (int i = 0; i < googleAccounts.length; i++) {
                emailSuggestions.add(i, googleAccounts[i].name);
            }
        }
        emailAdapter = new EmailAutoCompleteAdapter(joinActivity, R.layout.email_autocomplete_dropdown_item, emailSuggestions);
        usernameEditText.setAdapter(emailAdapter);
        // Suggestions appear after a single typed character.
        usernameEditText.setThreshold(1);

        usernameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (StringUtil.isEmpty(usernameEditText.getText().toString())) {
                    usernameEditText.setText("");
                }
            }
        });

        // setCompoundDrawables draws using each drawable's own bounds, so bounds are set once
        // here. They are offset by 40dp, and a drawable that failed to load is skipped.
        int iconLeftPadding = StringUtil.dpToPx(joinActivity, 40);
        rightIconDrawable = StringUtil.getDrawable(joinActivity, R.drawable.edittext_right_icon);
        if (rightIconDrawable != null) {
            rightIconDrawable.setBounds(iconLeftPadding, 0, iconLeftPadding + rightIconDrawable.getMinimumWidth(), rightIconDrawable.getMinimumHeight());
        }
        errorIconDrawable = StringUtil.getDrawable(joinActivity, R.drawable.edittext_error_icon);
        if (errorIconDrawable != null) {
            errorIconDrawable.setBounds(iconLeftPadding, 0, iconLeftPadding + errorIconDrawable.getMinimumWidth(), errorIconDrawable.getMinimumHeight());
        }

        // Starts disabled; only updateSubmitEnabled turns it on.
        beginButton.setEnabled(false);
        beginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local username is the typed email. The derived name is read from the field
                // through SignUpFragment.this.
                final String username = usernameEditText.getText().toString().trim();
                final String password = passwordEditText.getText().toString().trim();
                Intent signUpIntent = new Intent(joinActivity, ObUploadAvatarActivity.class);
                signUpIntent.putExtra("action_type", TapatalkIdSignHelper.TIDSignActionType.SIGN_UP);
                // Saving a profile turns the onboarding theme off, and a plain sign-up turns it
                // on.
                if (isSaveProfile) {
                    signUpIntent.putExtra("intent_bool_is_save_profile", true);
                    signUpIntent.putExtra("is_onboarding_theme",false);
                }else{
                    signUpIntent.putExtra("intent_bool_is_save_profile", false);
                    signUpIntent.putExtra("is_onboarding_theme",true);
                }
                signUpIntent.putExtra("password", password);
                signUpIntent.putExtra("email", username);
                signUpIntent.putExtra("username", SignUpFragment.this.username);
                signUpIntent.putExtra("avatar_url", avatarUrl);
                joinActivity.startActivity(signUpIntent);
                // Tracking runs only while a session is logged in; otherwise the state is reported
                // as an error.
                if (UserSession.getInstance().isLoggedIn()) {
                    HashMap bindAcount = new HashMap();
                    bindAcount.put("AccountType", "Email");
                    TapatalkTracker.getInstance().trackEvent("Bound TTID View : Sign Up", bindAcount, TapatalkTracker.TrackerType.ALL);
                } else {
                    StringUtil.reportError("SignUp : FATAL ERROR Tapatalk Id Not Login");
                }
            }
        });

        googleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaggedLog.debug("track_account", "Login - GoogleBtn");
                // Google sign-in starts only when the accounts permission check passes. Otherwise
                // the attempt is logged and reported.
                if (StringUtil.checkAccountsPermission(joinActivity, SignUpFragment.this)) {
                    tapatalkIdGoogleHelper.signInWithGoogle(tapatalkIdSignHelper);
                    if (UserSession.getInstance().isLoggedIn()) {
                        HashMap bindAcount = new HashMap();
                        bindAcount.put("AccountType", "Google");
                        TapatalkTracker.getInstance().trackEvent("Bound TTID View : Sign Up", bindAcount, TapatalkTracker.TrackerType.ALL);
                    }
                } else {
                    TaggedLog.debug("track_account", "Login - GoogleBtn - No Permission");
                    StringUtil.reportError("SignUp Google Failed - no permission");
                }
            }
        });

        facebookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.checkAccountsPermission(joinActivity, SignUpFragment.this)) {
                    // Facebook sign-in is started without a fragment, and it is gated by the same
                    // accounts permission check.
                    tapatalkIdGoogleHelper.signInWithFacebook((Fragment) null);
                    if (UserSession.getInstance().isLoggedIn()) {
                        HashMap bindAcount = new HashMap();
                        bindAcount.put("AccountType", "Facebook");
                        TapatalkTracker.getInstance().trackEvent("Bound TTID View : Sign Up", bindAcount, TapatalkTracker.TrackerType.ALL);
                    }
                } else {
                    StringUtil.reportError("SignUp Facebook Failed - no permission");
                }
            }
        });

        // Any link click opens the login screen whatever its URL. It passes the same arguments, so
        // bind values and flags carry over.
        String loginMessage = getResources().getString(R.string.ob_sign_up_login_message) + " <a href='login'>" + getResources().getString(R.string.guidance_welcome_login) + "</a>";
        changeTextView.setText(Html.fromHtml(loginMessage));

        changeTextView.setMovementMethod(new LinkClickMovementMethod() {
            @Override
            public void onClick(TextView widget, String url) {
                OnboardingLoginFragment fragment = new OnboardingLoginFragment();
                fragment.setArguments(getArguments());
                joinActivity.showFragment(fragment);
            }
        });
        policyTextView.setVisibility(View.VISIBLE);

        PolicyTextHelper.setPolicyText(joinActivity, policyTextView);

        // Links the toggle button to the password field's visibility.
        StringUtil.setupPasswordToggle(passwordButton, passwordEditText, false, false);

        if ("data_from_post_to_tapatalk".equals(dataFrom)) {
            toPostTextView.setVisibility(View.VISIBLE);
        }

        ThemeUtil.applyActionBarTheme(joinActivity, true);

        StringUtil.setActionBarTitle(joinActivity, joinActivity.getString(R.string.onboarding_signup));

        // A prefilled bind email goes through the same validation callback as typed text.
        if (!StringUtil.isEmpty(bindEmail)) {
            usernameEditText.setText(bindEmail);
            usernameEditText.performValidation(true);
        }
    }


    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Google helper first. Results for the two excluded request codes
        // skip the LoadingDialog.
        tapatalkIdSignHelper.onActivityResult(requestCode, resultCode);
        // Results of the Google sign-in requests are handled by the sign-in helper above
        if (requestCode != 9003) {
            if (requestCode != 9001) {
                tapatalkIdGoogleHelper.handleActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Reuses the login layout. The forgot-password link is hidden, the error tip is INVISIBLE
        // so it still holds its space, and the switch link is shown.
        View view = inflater.inflate(R.layout.layout_onboardingloginfragment, container, false);
        rootLayout = (ViewGroup) view.findViewById(R.id.ob_login_root_layout);
        orLayout = view.findViewById(R.id.ob_login_or_layout);
        oauthLayout = view.findViewById(R.id.ob_login_oauth_layout);
        googleLayout = view.findViewById(R.id.ob_oauth_google_layout);
        facebookLayout = view.findViewById(R.id.ob_oauth_facebook_layout);
        beginButton = (Button) view.findViewById(R.id.ob_login_begin_button);
        usernameEditText = (AutoValidateEditText) view.findViewById(R.id.ob_login_username_et);
        emailLoading = view.findViewById(R.id.ob_login_email_loading);
        passwordEditText = (AutoValidateEditText) view.findViewById(R.id.ob_login_password_et);
        passwordButton = (ImageView) view.findViewById(R.id.ob_login_password_btn);
        errorTipTextView = (TextView) view.findViewById(R.id.ob_login_error_tip_tv);
        changeTextView = (TextView) view.findViewById(R.id.ob_login_change_tv);
        policyTextView = (TextView) view.findViewById(R.id.ob_login_policy_text);
        toPostTextView = (TextView) view.findViewById(R.id.to_post);

        errorTipTextView.setVisibility(View.INVISIBLE);
        changeTextView.setVisibility(View.VISIBLE);
        view.findViewById(R.id.ob_login_forget_password_tv).setVisibility(View.GONE);
        return view;
    }


    @Override
    public void onDestroy() {
        // Exceptions from recycling are ignored so that super.onDestroy always runs.
        if (backgroundBitmap != null) {
            try {
                backgroundBitmap.recycle();
            } catch (Exception ignored) {
            }
        }
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean isReturn;
        // The home button goes back through the activity, and the back action is tracked.
        if (android.R.id.home == item.getItemId()) {
            joinActivity.onHomeSelected();
            TapatalkTracker.getInstance().trackEvent("Sign Up_Back", TapatalkTracker.TrackerType.ALL);
            isReturn = true;
        } else {
            isReturn = super.onOptionsItemSelected(item);
        }
        return isReturn;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen pauses.
        StringUtil.hideSoftKeyboard(joinActivity, passwordEditText);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // StringUtil.REQUEST_ACCOUNTS is the accounts permission. After onActivityCreated has built the
        // suggestion list, granted account emails are added at its front.
        if (emailSuggestions != null && emailAdapter != null && joinActivity != null && requestCode == StringUtil.REQUEST_ACCOUNTS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                googleAccounts = AccountManager.get(joinActivity).getAccountsByType("com.google");
                if (googleAccounts != null && googleAccounts.length > 0) {
                    for (int i = 0; i < googleAccounts.length; i++) {
                        emailSuggestions.add(i, googleAccounts[i].name);
                    }
                    emailAdapter.notifyDataSetChanged();
                }
            } else {
                ActivityCompat.shouldShowRequestPermissionRationale(joinActivity, Manifest.permission.GET_ACCOUNTS);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the activity reference if it was lost before resuming.
        if (joinActivity == null) {
            joinActivity = (((ObJoinActivity) getActivity()));
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Each time the fragment stops, the Google helper clears its default account and
        // reconnects.
        tapatalkIdSignHelper.clearDefaultAccountAndReconnect();
    }

    @Override
    public void setUserVisibleHint(boolean filed) {
        super.setUserVisibleHint(filed);
    }
}
