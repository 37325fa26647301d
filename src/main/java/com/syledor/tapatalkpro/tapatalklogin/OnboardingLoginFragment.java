/*
 * Onboarding login screen for a Tapatalk ID: shows a username/password form with Google and
 * Facebook alternatives. Each control is wired to a small listener class that holds a
 * back-reference to this fragment and reads or writes its package-visible fields. Those listeners
 * exist only after onActivityCreated, which also sets joinActivity and the two sign-in helpers
 * they rely on. Email/password login goes through attemptLogin to TapatalkIdLoginCallback, while
 * Facebook and Google-token sign-in run through the loading-dialog helper, whose auth listener is
 * TapatalkIdAuthCallback. SmartLock credentials are requested at setup and can fill the form; one
 * picked through an activity result triggers a login that does not save it again.
 */
package com.syledor.tapatalkpro.tapatalklogin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.ics.tapatalkid.GoogleSignInHelper;
import com.syledor.tapatalkpro.ics.tapatalkid.LoadingDialog;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.onboarding.OnboardingPrefs;
import com.syledor.tapatalkpro.policy.PolicyTextHelper;
import com.syledor.tapatalkpro.ui.base.BaseTapatalkFragment;
import com.syledor.tapatalkpro.util.PermissionRequestTask;
import com.syledor.tapatalkpro.util.SmartLockHelper;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.view.ValidateEditText.AutoValidateEditText;
import com.syledor.tools.ActivityTools;
import com.syledor.tools.net.BundleHelper;

import java.util.HashMap;

public final class OnboardingLoginFragment extends BaseTapatalkFragment {
    private View loginOauthLayout;
    private View orLayout;
    ObJoinActivity joinActivity;
    /**
     * Obtains the Google token. It is created in onActivityCreated with GoogleTokenCallback as its
     * listener and is used again in onActivityResult and onStop, so both of those rely on
     * onActivityCreated having run.
     */
    GoogleSignInHelper tapatalkIdHelper = null;
    /**
     * Loading dialog that also performs Facebook and Google-token sign-in and reports back through
     * TapatalkIdAuthCallback; the email login shows and dismisses it as well.
     */
    LoadingDialog tapatalkIdSignInHelper;
    private View googleLoginLayout;
    private View facebookLoginLayout;
    AutoValidateEditText usernameField;
    AutoValidateEditText passwordField;
    /**
     * Read by TapatalkIdLoginCallback after a successful login. It is cleared only when a
     * SmartLock credential is chosen through onActivityResult, so that credential is not saved
     * back.
     */
    boolean shouldSaveCredential = true;
    private boolean credentialFresh = true;
    Button beginLoginButton;
    private Button deleteSmartlockButton;
    private TextView forgetPasswordView;
    private ImageView passwordToggleButton;
    /**
     * Last SmartLock credential, set by SmartlockCredentialCallback or onActivityResult;
     * SmartlockDeleteClickListener passes it along for deletion, possibly still null.
     */
    Credential smartlockCredential;
    /**
     * Stays null when Play Services is not available or when building the client throws.
     */
    GoogleApiClient googleApiClient;
    /**
     * Read from the "tag_bool_is_save_profile" argument. It chooses the action bar title, feeds
     * the password toggle setup, and is forwarded to the forgot-password screen.
     */
    boolean saveProfile = false;
    private TextView policyTextView;
    private DisplayImageOptions imageOptions;
    /**
     * Kept so that onDestroy knows this fragment set a custom window background and must remove
     * it.
     */
    private Bitmap backgroundBitmap = null;

    public static OnboardingLoginFragment newInstance() {
        return new OnboardingLoginFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only looks up the views and sets their initial visibility; texts and listeners are
        // attached in onActivityCreated, once the host activity is available.
        View v =  inflater.inflate(R.layout.layout_onboardingloginfragment, container, false);
        loginOauthLayout = v.findViewById(R.id.ob_login_oauth_layout);
        orLayout = v.findViewById(R.id.ob_login_or_layout);
        googleLoginLayout = v.findViewById(R.id.ob_oauth_google_layout);
        facebookLoginLayout = v.findViewById(R.id.ob_oauth_facebook_layout);
        beginLoginButton = (Button) v.findViewById(R.id.ob_login_begin_button);
        deleteSmartlockButton = (Button) v.findViewById(R.id.ob_login_delete_smartlockpassword);
        usernameField = (AutoValidateEditText) v.findViewById(R.id.ob_login_username_et);
        passwordField = (AutoValidateEditText) v.findViewById(R.id.ob_login_password_et);
        forgetPasswordView = (TextView) v.findViewById(R.id.ob_login_forget_password_tv);
        passwordToggleButton = (ImageView) v.findViewById(R.id.ob_login_password_btn);
        policyTextView = (TextView) v.findViewById(R.id.ob_login_policy_text);
        forgetPasswordView.setVisibility(View.VISIBLE);
        // The delete-SmartLock button starts hidden but still receives a click listener in
        // onActivityCreated.
        deleteSmartlockButton.setVisibility(View.GONE);
        return v;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // joinActivity may not be set yet, so it is filled from getActivity before the action bar
        // is used.
        if (joinActivity == null)
            joinActivity = (ObJoinActivity) getActivity();
        // The action bar is hidden on every change of the hidden state, whether the fragment is
        // being shown or hidden.
        ActionBar actionBar = joinActivity.getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is delegated to the activity; every other item goes to the superclass.
        if (android.R.id.home == item.getItemId()) {
            joinActivity.onHomeSelected();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set first because every listener built below reaches the activity through this field.
        joinActivity = (ObJoinActivity) getActivity();
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(false).build();
        BundleHelper bundleHelper = new BundleHelper(getArguments());
        saveProfile = bundleHelper.getBoolean("tag_bool_is_save_profile");
        // The token listener is attached before the Google button listener is wired further down,
        // so a token request started from that button has GoogleTokenCallback in place.
        tapatalkIdHelper = new GoogleSignInHelper(getActivity());
        tapatalkIdHelper.setListener(new GoogleTokenCallback(this));
        tapatalkIdSignInHelper = new LoadingDialog(joinActivity);
        tapatalkIdSignInHelper.setAuthResultListener(new TapatalkIdAuthCallback(this));
        ThemeUtil.applyActionBarTheme(joinActivity, true);

        String title;
        if (saveProfile)
            title =  getString(R.string.save_your_profile);
        else
            title = getString(R.string.onboarding_login);
        StringUtil.setActionBarTitle(joinActivity, title);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            joinActivity.getWindow().setBackgroundDrawableResource(R.color.blue_12b5d9);
        else {
            int bgRes = OnboardingPrefs.getBackgroundRes();
            if (bgRes != 0) {
                String imageUri = "drawable://" + bgRes;
                backgroundBitmap = TapatalkApp.getInstance().imageLoader.loadImageSync(imageUri);
                if (backgroundBitmap != null && !backgroundBitmap.isRecycled())
                    joinActivity.getWindow().setBackgroundDrawable(new BitmapDrawable(joinActivity.getResources(), backgroundBitmap));
            }
        }
        // The underline is produced by wrapping the localized text in an HTML u tag.
        forgetPasswordView.setText(Html.fromHtml("<u>" + getString(R.string.forget_password) + "</u>"));
        passwordField.setHint(R.string.password);
        forgetPasswordView.setOnClickListener(new ForgotPasswordClickListener(this));
        // Disabled until LoginTextWatcher sees text in both fields; filling the fields from
        // SmartLock through setText also fires that watcher.
        beginLoginButton.setEnabled(false);
        beginLoginButton.setOnClickListener(new BeginLoginClickListener(this));
        deleteSmartlockButton.setOnClickListener(new SmartlockDeleteClickListener(this));
        googleLoginLayout.setOnClickListener(new GoogleLoginClickListener(this));
        facebookLoginLayout.setOnClickListener(new FacebookLoginClickListener(this));

        // saveProfile is negated here, so the toggle's last flag is true only on the plain login
        // screen.
        StringUtil.setupPasswordToggle(passwordToggleButton, passwordField, false, !saveProfile);
        LoginTextWatcher watcher = new LoginTextWatcher(this);
        usernameField.addTextChangedListener(watcher);
        passwordField.addTextChangedListener(watcher);
        StringUtil.showKeyboard(usernameField, 0L);
        PolicyTextHelper.setPolicyText(joinActivity, policyTextView);
        // Any exception from the availability check or the client build is swallowed, which leaves
        // googleApiClient null.
        try {
            if (GoogleSignInHelper.getPlayServicesAvailability(joinActivity) == ConnectionResult.SUCCESS) {
                googleApiClient = SmartLockHelper.buildApiClient(
                        joinActivity,
                        new GoogleConnectionCallbacks(this),
                        new GoogleConnectionFailedListener(this));
            }
        } catch (Exception ignored) {
        }
        // Called even when googleApiClient is null; a credential that comes back is only written
        // into the fields, without logging in.
        SmartLockHelper.requestCredential(joinActivity, googleApiClient, new SmartlockCredentialCallback(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Google helper sees every result before the switch, whatever the request code.
        tapatalkIdHelper.onActivityResult(requestCode, resultCode);
        switch (requestCode) {
            // Any request code other than 1, 2 or 3 goes to the loading dialog's result handler.
            default: {
                tapatalkIdSignInHelper.handleActivityResult(requestCode, resultCode, data);
                break;
            }
            // Code 1 gets no handling here beyond the Google helper call above.
            case 1: {
                break;
            }
            // Codes 2 and 3 with RESULT_OK carry a chosen SmartLock credential. It fills both
            // fields, turns off saving so TapatalkIdLoginCallback does not store it again, and
            // starts a login at once; any other result code is ignored.
            case 2:
            case 3: {
                if (resultCode == Activity.RESULT_OK) {
                    Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                    smartlockCredential = credential;
                    usernameField.setText(credential.getId());
                    passwordField.setText(credential.getPassword());
                    shouldSaveCredential = false;
                    credentialFresh = false;
                    TapatalkTracker.getInstance().trackEvent("use_google_smartlock");
                    attemptLogin();
                }
                break;
            }
        }
    }

    final void attemptLogin() {
        clearFields();
        String username = usernameField.getText().toString().trim();
        // Both values are trimmed, so input made only of whitespace counts as empty and leads only
        // to the toast.
        String password = passwordField.getText().toString().trim();
        if (StringUtil.isEmpty(username) || StringUtil.isEmpty(password)) {
            StringUtil.showToast(getActivity(),
                    getResources().getString(R.string.tapatalkid_usernameorpasswordoremail_empty));
        } else {
            // Text that StringUtil.isUsername rejects is sent as the email with username set to
            // null; accepted text goes as the username with email null, so exactly one of the two
            // is set.
            String email = StringUtil.isUsername(username) ? null : username;
            if (email != null) {
                username = null;
            }
            // The dialog is shown before the request, and TapatalkIdLoginCallback dismisses it
            // whatever the outcome.
            tapatalkIdSignInHelper.show();
            TapatalkIdSignHelper helper = new TapatalkIdSignHelper(joinActivity);
            helper.startNormalSignIn(username, email, password, new TapatalkIdLoginCallback(this));
            ActivityTools.onSignInRequested(joinActivity);
        }
        // This binding event is sent even when the empty-field toast was shown and no sign-in
        // started.
        if(UserSession.getInstance().isBindingAccount()){
            HashMap<String, String> infos = new HashMap<String, String>();
            infos.put("AccountType","Email");
            TapatalkTracker.getInstance().trackEvent("Bound TTID View : Log In", infos, TapatalkTracker.TrackerType.ALL);
        }
    }

    /**
     * Only focus is cleared; the contents of both fields stay.
     */
    final void clearFields() {
        usernameField.clearFocus();
        passwordField.clearFocus();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (joinActivity == null)
            joinActivity = (ObJoinActivity) getActivity();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard tied to the password field on each pause.
        StringUtil.hideSoftKeyboard(joinActivity, passwordField);
    }

    @Override
    public void onDestroy() {
        // Only a window background set by this fragment is removed. If reaching the window throws,
        // the error is ignored and the bitmap reference is kept.
        if (backgroundBitmap != null) {
            try {
                joinActivity.getWindow().setBackgroundDrawable(null);
                backgroundBitmap = null;
            } catch (Exception ignored) {}
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // When the accounts request is denied, a PermissionRequestTask is started with the activity.
        if (requestCode == StringUtil.REQUEST_ACCOUNTS && grantResults.length > 0
                && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            // Only grantResults[0] is checked; an empty result array does nothing.
            new PermissionRequestTask(joinActivity, PermissionRequestTask.ACCOUNTS).show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onFragmentReady() {}

    @Override
    public void onStop() {
        super.onStop();
        // The Google helper is reset on every stop. The SmartLock client is disconnected only when
        // it exists and is connected, so a null client left by onActivityCreated is tolerated.
        tapatalkIdHelper.clearDefaultAccountAndReconnect();
        if (googleApiClient != null && googleApiClient.isConnected())
            googleApiClient.disconnect();
    }
}
