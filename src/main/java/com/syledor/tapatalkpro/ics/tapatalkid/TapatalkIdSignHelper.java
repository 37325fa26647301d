/*
 * Runs Tapatalk ID account flows. Each instance method sends one request through an action class
 * (silent join, OAuth sign-in, sign-up or normal sign-in). It passes the response to
 * handleSignResult, which on success saves the login and writes preferences read later: login
 * type, new-user flag, target tab and forums. It then reports to an AuthResultListener. The static
 * methods close onboarding: finishOnboarding stores chosen tags, forums and followees, then
 * startSignIn either opens the account area for a logged-in user or performs a silent join and
 * then routeAfterLogin. routeAfterLogin picks the next screen from the skip flag, Tapatalk ID
 * status and a one-shot ENTER_AU_PROFILE flag.
 */
package com.syledor.tapatalkpro.ics.tapatalkid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.follow.FollowChecker;
import com.syledor.tapatalkpro.action.AuSignUpAction;
import com.syledor.tapatalkpro.action.ApiCallback;
import com.syledor.tapatalkpro.action.SignInAction;
import com.syledor.tapatalkpro.action.SilentJoinAction;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.AppCache;
import com.syledor.tapatalkpro.forum.sso.SsoManager;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.onboarding.ObEntryActivity;
import com.syledor.tapatalkpro.onboarding.OnboardingAccountHelper;
import com.syledor.tapatalkpro.onboarding.OnboardingPrefs;
import com.syledor.tapatalkpro.onboarding.OnboardingSession;
import com.syledor.tapatalkpro.util.ForumUtils;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tools.TaggedLog;
import com.syledor.tools.net.JsonHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TapatalkIdSignHelper {

    /**
     * Reset to the generic network error at the start of every handleSignResult call, then
     * replaced by a server or formatted message on failure.
     */
    String errorMessage;
    /**
     * Written per action type in handleSignResult and read by the social sign-in tracking; a
     * silent signup leaves the previous value in place.
     */
    boolean registered;
    /**
     * Application context, so a helper whose network callback arrives later does not hold an
     * activity.
     */
    private Context appContext;

    /**
     * Constant names are stored as "tapatalkid_login_type" and lowercased into error text, so
     * renaming a constant changes stored and shown values.
     */
    public static enum TIDSignActionType {
        SIGN_UP, SIGN_IN, FACEBOOK_CONNECT, GOOGLE_CONNECT, SILENT_SIGNUP
    }


    /**
     * A user who is already logged in goes straight to the account area with no network call.
     */
    public static void startSignIn(final Activity activity) {
        if(UserSession.getInstance().isLoggedIn()) {
            Intent intent = new Intent(activity, AccountEntryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            OnboardingSession.getInstance().finishActivities();
        } else {
            // Dismissed in the result callback whatever the outcome.
            final LoadingDialog loadingDialog = new LoadingDialog(activity);
            loadingDialog.show();
            final AuthResultListener listener = new AuthResultListener() {
                @Override
                public void onResult(boolean success, ApiResponse response) {
                    loadingDialog.dismiss();
                    if (!success && !activity.isFinishing()) {
                        // The dialog's try-again button only closes the dialog; no new join is
                        // started from it.
                        new AlertDialog.Builder(activity).setTitle(R.string.opps).setMessage(R.string.ob_silent_register_network_err_tip).setPositiveButton(R.string.try_again,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).create().show();
                    }
                }
            };
            // Silent join with a null device id; the first listener handles the dialog, and
            // routing happens only on success.
            TapatalkIdSignHelper helper = new TapatalkIdSignHelper(activity);
            helper.startSilentJoin(null, new AuthResultListener() {
                @Override
                public void onResult(boolean success, ApiResponse response) {
                    listener.onResult(success, response);
                    if (success) {
                        routeAfterLogin(activity);
                    }
                }
            });
        }
    }

    /**
     * Each preference is written before startSignIn is called, except "is_onboarding_user", which
     * is written after startSignIn returns. For a user who is not logged in, that is before the
     * silent join response arrives.
     */
    public static void finishOnboarding(final Activity activity, ArrayList<InterestTag> interestTags, ArrayList<TapatalkForum> forums, ArrayList<UserBean> users) {
        // Tags are saved only when StringUtil.isEmpty reports the list as non-empty; otherwise
        // earlier saved tags are left as they are.
        if(!StringUtil.isEmpty(interestTags)) {
            ArrayList<String> tags = new ArrayList<String>();
            for (InterestTag interestTag : interestTags) {
                tags.add(interestTag.getTag());
            }
            OnboardingPrefs.saveSelectedTags(tags);
        }

        if(!StringUtil.isEmpty(forums)) {
            SsoManager.getInstance();
            SharedPreferences.Editor editor = PrefsUtil.getPrefs(activity).edit();
            for (TapatalkForum tapatalkForum : forums) {
                new FollowChecker();
                FollowChecker.saveFollowedForum(tapatalkForum);
                // Auto SSO starts only for forums that are not blog-only, whose follow status
                // allows it, and only while a user is logged in.
                if (!tapatalkForum.isBlogOnly() && tapatalkForum.getForumFollowStatus().shouldAutoSso(true) && UserSession.getInstance().isLoggedIn()) {
                    SsoManager.launchSsoService(activity, tapatalkForum, false, true);
                }
            }
            editor.apply();
            // The ids kept under OB_FOLLOWED_FORUM_IDS stay only until a successful sign-in, where
            // handleSignResult removes the key.
            String followedIds = StringUtil.getForumIds(forums);
            PrefsUtil.getPrefs(activity).edit().putString(PrefsUtil.OB_FOLLOWED_FORUM_IDS, followedIds).apply();

            // With exactly one followed forum, that forum is remembered as the one to enter; with
            // two or more, none is.
            if(forums.size() == 1){
                OnboardingPrefs.saveEnterForumId(forums.get(0).getId().intValue());
            }
        }
        OnboardingPrefs.saveFolloweeIds(users);
        TapatalkTracker.getInstance().trackEvent("ob_finish");
        startSignIn(activity);
        PrefsUtil.getPrefs(activity).edit().putBoolean("is_onboarding_user", true).apply();
    }

    /**
     * Retry hands control back to the caller's RetryListener. Skip stores IS_SKIP, which
     * routeAfterLogin later reads, and finishes onboarding with the tags only. Nothing is shown on
     * a finishing activity.
     */
    public static void showNetworkErrorDialog(final Activity activity, final ArrayList<InterestTag> interestTags, final ArrayList<TapatalkForum> forums, final ArrayList<UserBean> users,  final RetryListener retryListener){

        if(!activity.isFinishing()) new AlertDialog.Builder(activity).setTitle(R.string.opps).setMessage(R.string.ob_network_err_tip).setPositiveButton(R.string.try_again,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        retryListener.onRetry();
                    }
                }).setNegativeButton(R.string.skip, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                OnboardingPrefs.getPrefs().edit().putBoolean("IS_SKIP", true).apply();
                finishOnboarding(activity, interestTags, null, null);
            }
        }).create().show();
    }

    public static void routeAfterLogin(final Activity activity) {
        // Read and removed at once, so the flag affects a single routing only.
        boolean isEnterAuProfile = PrefsUtil.getPrefs(activity).getBoolean(
                PrefsUtil.ENTER_AU_PROFILE, false);
        PrefsUtil.getPrefs(activity).edit()
                .remove(PrefsUtil.ENTER_AU_PROFILE).apply();
        boolean isObSkip = OnboardingPrefs.getPrefs().getBoolean("IS_SKIP", false);
        // Users who skipped onboarding or have a Tapatalk ID go to the account area; everyone else
        // returns to ObEntryActivity. For example, IS_SKIP false with a non-Tapatalk-ID session
        // takes the else branch.
        if (isObSkip || UserSession.getInstance().isTapatalkIdUser()) {
            if (isEnterAuProfile) {
                // With ENTER_AU_PROFILE set, no new screen starts; result code 1 goes back to the
                // caller and listeners learn that the account changed.
                activity.setResult(1,
                        new Intent());
                OnboardingSession.getInstance().finishActivities();
                ForumUtils.notifyAccountChanged();
            } else {
                Intent intent = new Intent(activity, AccountEntryActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("fromOnboarding", true);
                activity.startActivity(intent);
                OnboardingSession.getInstance().finishActivities();
            }

        } else {
            Intent intent = new Intent(activity, ObEntryActivity.class);
            intent.putExtra("is_after_login", true);
            // NEW_TASK with CLEAR_TASK makes the onboarding entry the only activity in a fresh
            // task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            OnboardingSession.getInstance().finishActivities();
        }
    }

    public TapatalkIdSignHelper(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * Returns true only for a successful response; both failure branches show errorMessage as a
     * toast and only log the details.
     */
    private boolean handleSignResult(ApiResponse apiResponse, final TIDSignActionType type) {
        errorMessage = appContext.getResources().getString(R.string.network_error);
        boolean isSignSuccess = false;
        if (apiResponse == null) {
            StringUtil.showToast(appContext, errorMessage);
            TaggedLog.warn("track_account", "Helper - ParseResult - Response is Null");
            StringUtil.trackLog("No response - " + type.name(), new String[0]);
        } else if (!apiResponse.isSuccess()) {
            String errorDes = apiResponse.getErrorMessage();
            // The server's message is used when present; otherwise the text is formatted from the
            // type, code and message, e.g. SIGN_IN with code 500 gives "sign_in" and "500".
            if (!StringUtil.isEmpty(errorDes)) {
                errorMessage = errorDes;
            } else {
                try {
                    String errorResponse = apiResponse.getErrorMessage();
                    int errorCode = apiResponse.getCode();
                    errorMessage = appContext.getResources().getString(R.string.tk_api_error_param,
                            type.name().toLowerCase(), String.valueOf(errorCode), errorResponse);
                } catch (Exception e) {}
            }
            String description = "Helper - ParseResult - Response is failed, description is " + apiResponse.getErrorMessage() + ", errorCode=" + apiResponse.getCode() + ", ser=" + apiResponse.getErrorMessage();
            TaggedLog.warn("track_account", description);
            StringUtil.trackLog(description, new String[0]);
            StringUtil.showToast(appContext, errorMessage);
        } else {
            TaggedLog.info("track_account", "Sign Success");
            UserSession userSession = UserSession.getInstance();
            TaggedLog.debug("vip", "login to save vip");
            userSession.saveLogin(apiResponse.getData(), true);
            JsonHelper jsonHelper = new JsonHelper(apiResponse.getData());
            if(type == TIDSignActionType.SIGN_UP){
                registered = true;
            } else if (type == TIDSignActionType.SIGN_IN) {
                registered = false;
            } else if (type == TIDSignActionType.FACEBOOK_CONNECT || type == TIDSignActionType.GOOGLE_CONNECT) {
                // For social sign-in the server says whether an account was created; a missing
                // "is_register" counts as a new registration.
                registered = jsonHelper.optBoolean("is_register", Boolean.valueOf(true));
            } else if (type == TIDSignActionType.SILENT_SIGNUP) {
                // registered keeps its previous value
            }
            // Only password sign-in asks onboarding to confirm the user's details later.
            if(type == TIDSignActionType.SIGN_IN) OnboardingPrefs.getPrefs().edit().putBoolean("check_confirm_userinfo", true).apply();
            final SharedPreferences.Editor editor = PrefsUtil.getPrefs(appContext).edit();
            editor.putString("tapatalkid_login_type", type.toString());
            // The new-user flag is only ever set to true here, never cleared.
            if(registered || type == TIDSignActionType.SIGN_UP || type == TIDSignActionType.SILENT_SIGNUP) editor.putBoolean(PrefsUtil.IS_NEW_REGISTERED_USER, true);
            JSONObject responseObjece = apiResponse.getData();
            if (responseObjece != null && responseObjece.has("forums")) {
                JSONArray forumsListJsonArray = responseObjece.optJSONArray("forums");
                OnboardingAccountHelper.getInstance().saveForums(appContext, forumsListJsonArray);
            }

            String targetTab = jsonHelper.optString("target_tab", "");
            // Maps target_tab to a tab index: feed 0, follow 1, notification 3, auprofile 4;
            // anything else, including a missing value, gives 0.
            int targetTabIndex = "feed".equals(targetTab) ? 0
                    : "notification".equals(targetTab) ? 3
                    : "auprofile".equals(targetTab) ? 4
                    : "follow".equals(targetTab) ? 1 : 0;
            editor.putInt("target_tab_after_onboarding",
                    targetTabIndex);
            editor.putBoolean("should_sync_local_account", true);
            // Drops the forum ids stored during onboarding, now that the login has been saved.
            editor.remove(PrefsUtil.OB_FOLLOWED_FORUM_IDS);
            editor.apply();

            // Removes the sign cache and clears AppCache so data from an earlier session is not
            // reused.
            PrefsUtil.getPrefs(appContext).edit().remove(PrefsUtil.SIGN_CACHE).apply();

            AppCache.clear();


            isSignSuccess = true;
        }
        return isSignSuccess;
    }

    public void startSilentJoin(String deviceId, final AuthResultListener listener) {
        SilentJoinAction action = new SilentJoinAction(appContext);
        TaggedLog.info("track_account", "Helper - StartSilentJoin");
        action.join(deviceId, new ApiCallback() {
            @Override
            public void onResponse(ApiResponse apiResponse) {
                TaggedLog.info("track_account", "Helper - StartSilentJoin - Callback");
                final TIDSignActionType type = TIDSignActionType.SILENT_SIGNUP;
                boolean isSuccess = handleSignResult(apiResponse, type);
                switch (type) {
                    case FACEBOOK_CONNECT:
                        TapatalkTracker.getInstance().trackSocialSign("Facebook", registered, TapatalkTracker.TrackerType.ALL);
                        break;
                    case GOOGLE_CONNECT:
                        TapatalkTracker.getInstance().trackSocialSign("Google", registered, TapatalkTracker.TrackerType.ALL);
                        break;
                }
                // This listener may be null, unlike the other start methods, where it is called
                // without a check.
                if (listener != null)
                    listener.onResult(isSuccess, apiResponse);
            }
        });
    }

    public void startOAuthSignIn(String token, final String email,
                                 final TIDSignActionType type, String exts, Uri imageUri, boolean checkExist, final AuthResultListener listener) {
        // Only FACEBOOK_CONNECT and GOOGLE_CONNECT send a request; any other type returns without
        // calling the listener.
        if (type.equals(TIDSignActionType.FACEBOOK_CONNECT) || type.equals(TIDSignActionType.GOOGLE_CONNECT)) {
            SignInAction action = new SignInAction(appContext);
            TaggedLog.info("track_account", "Helper - StartOAuthSignin");
            StringUtil.trackLog("Start OAuth Sign", new String[]{"email", email, "action", type.toString()});
            action.oauthSignIn(type, token, email, exts, imageUri, checkExist, new ApiCallback() {
                @Override
                public void onResponse(ApiResponse apiResponse) {
                    TaggedLog.info("track_account", "Helper - OAuthSignin - Callback");
                    // For social types this sets registered from "is_register", which the tracking
                    // switch below reports.
                    boolean isSuccess = handleSignResult(apiResponse, type);
                    switch (type) {
                        case FACEBOOK_CONNECT:
                            TapatalkTracker.getInstance().trackSocialSign("Facebook", registered, TapatalkTracker.TrackerType.ALL);
                            break;
                        case GOOGLE_CONNECT:
                            TapatalkTracker.getInstance().trackSocialSign("Google", registered, TapatalkTracker.TrackerType.ALL);
                            break;
                    }
                    listener.onResult(isSuccess, apiResponse);
                }
            });
        }
    }

    public void startAuSignUp(String username, final String email, String password,
                              Uri imageUri, final AuthResultListener listener) {
        // SIGN_UP makes handleSignResult set registered and the new-user flag to true.
        final TIDSignActionType type = TIDSignActionType.SIGN_UP;
        TaggedLog.info("track_account", "Helper - StartAuSignUp");
        StringUtil.trackLog("Start Au Sign Up", new String[]{"email", email});
        AuSignUpAction action = new AuSignUpAction(appContext);
        action.signUp(username, email, password, imageUri, new ApiCallback() {
            @Override
            public void onResponse(ApiResponse apiResponse) {
                TaggedLog.info("track_account", "Helper - StartSignUp - Callback");
                boolean isSuccess = handleSignResult(apiResponse, type);
                switch (type) {
                    case FACEBOOK_CONNECT:
                        TapatalkTracker.getInstance().trackSocialSign("Facebook", registered, TapatalkTracker.TrackerType.ALL);
                        break;
                    case GOOGLE_CONNECT:
                        TapatalkTracker.getInstance().trackSocialSign("Google", registered, TapatalkTracker.TrackerType.ALL);
                        break;
                }
                listener.onResult(isSuccess, apiResponse);
            }
        });
    }


    public void startNormalSignIn(final String username, final String email,
                                  String password, final AuthResultListener listener) {
        // SIGN_IN clears registered and sets check_confirm_userinfo on success.
        final TIDSignActionType type = TIDSignActionType.SIGN_IN;
        TaggedLog.info("track_account", "Helper - StartNormalSignIn");
        StringUtil.trackLog("Start Normal Sign In", new String[]{"email", email});
        SignInAction action = new SignInAction(appContext);
        action.signIn(username, email, password, new ApiCallback() {
            @Override
            public void onResponse(ApiResponse apiResponse) {
                TaggedLog.info("track_account", "Helper - StartNormalSignIn - Callback");
                boolean isSuccess = handleSignResult(apiResponse, type);
                switch (type) {
                    case FACEBOOK_CONNECT:
                        TapatalkTracker.getInstance().trackSocialSign("Facebook", registered, TapatalkTracker.TrackerType.ALL);
                        break;
                    case GOOGLE_CONNECT:
                        TapatalkTracker.getInstance().trackSocialSign("Google", registered, TapatalkTracker.TrackerType.ALL);
                        break;
                }
                listener.onResult(isSuccess, apiResponse);
            }
        });
    }
}
