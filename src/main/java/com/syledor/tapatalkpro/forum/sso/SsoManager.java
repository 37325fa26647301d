/*
 * Runs single sign-on for forums one at a time from a shared queue. enqueueForum adds or reorders
 * a forum and, when idle, startSso begins it. startSso checks the Tapatalk session, then the
 * forum's status, then prefetched account info, and ends in a silent sign-in by the found
 * username, a sign-in with the session credentials (with or without prefilled registration
 * fields), or a failure. Each of these ends in markSsoSuccess or handleSsoFailure, which, unless
 * the forum was cancelled, add it to the directory, save it as followed and notify listeners, and
 * then call advanceQueue to start the next forum. cancelForum and clearQueue act only through the
 * DELETING status and the cancelled flag, which both endings check before adding anything.
 */
package com.syledor.tapatalkpro.forum.sso;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.syledor.tapatalkpro.follow.FollowChecker;
import com.syledor.tapatalkpro.action.ForumSignInTask;
import com.syledor.tapatalkpro.action.ForumStatusCallback;
import com.syledor.tapatalkpro.action.ForumStatusChecker;
import com.syledor.tapatalkpro.action.SignInCallback;
import com.syledor.tapatalkpro.action.directory.DirectoryAction;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.ForumCacheHelper;
import com.syledor.tapatalkpro.ics.slidingMenu.login.CustomRegisterField;
import com.syledor.tapatalkpro.ics.slidingMenu.login.LoginFieldHelper;
import com.syledor.tapatalkpro.ics.slidingMenu.login.PrefetchAccountInfo;
import com.syledor.tapatalkpro.ics.slidingMenu.login.prefetch.AccountInfoCallback;
import com.syledor.tapatalkpro.ics.slidingMenu.login.prefetch.RemoteAccountFetcher;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.forum.TapatalkEngine.CallMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public final class SsoManager {

    /**
     * Listeners told about each finished forum and an empty queue; addListener keeps each listener
     * at most once, and null entries are skipped when iterating.
     */
    private ArrayList<SsoListener> listeners = new ArrayList<>();
    /**
     * Forums waiting their turn, taken from index 0 by pollNextForum; forced entries are inserted
     * at the front, others appended.
     */
    private ArrayList<TapatalkForum> pendingForums = new ArrayList<>();
    /**
     * The forum most recently taken from the queue, or null once pollNextForum finds the queue
     * empty; cancelForum matches it by id to cancel the attempt in flight.
     */
    private TapatalkForum currentForum = null;
    /**
     * True from startSso until advanceQueue finds the queue empty or consumes a cancellation;
     * while it is true, enqueueForum only queues and starts nothing.
     */
    private boolean processing = false;

    private FollowChecker forumPersister;
    /**
     * Set by clearQueue only while an attempt is running; that attempt's ending sees it and resets
     * its forum, and advanceQueue then clears it and stops without polling.
     */
    boolean cancelled = false;

    /**
     * Private, so the only instance is the one held by SsoManagerHolder.
     */
    private SsoManager() {
        forumPersister = new FollowChecker();
    }

    /**
     * Hands one forum to SsoTaskService through an intent, with the check extra set to false and
     * the given silent flag.
     */
    public static void launchSsoService(Context context, TapatalkForum forum, boolean prior, boolean silent) {
        Intent intent = new Intent(context, SsoTaskService.class);
        intent.putExtra(SsoTaskService.EXTRA_FORUM, forum);
        intent.putExtra(SsoTaskService.EXTRA_CHECK, false);
        intent.putExtra(SsoTaskService.EXTRA_SILENT, silent);
        context.startService(intent);
    }

    /**
     * The JVM initializes the holder class once, on the first call, so every caller shares the
     * same queue, flags and listeners.
     */
    public static SsoManager getInstance() {
        return SsoManagerHolder.INSTANCE;
    }

    /**
     * Called at the end of every attempt. A pending cancellation wins over the queue: both flags
     * are reset and nothing new starts, even if forums were queued meanwhile. Otherwise the next
     * forum starts, or, with an empty queue, processing stops and each listener gets onQueueEmpty.
     */
    private void advanceQueue(Context context) {
        if (cancelled) {
            processing = false;
            cancelled = false;
            return;
        }
        TapatalkForum ttForum = pollNextForum();
        if (ttForum == null) {
            processing = false;
            if (listeners != null) {
                for (SsoListener listener : listeners) {
                    if (listener != null)
                        listener.onQueueEmpty();
                }
            }
        } else {
            startSso(context, ttForum);
        }
    }

    /**
     * Marks the manager busy and the forum PROCESSING before any check, so an enqueue arriving
     * mid-attempt only queues.
     */
    private void startSso(final Context context, final TapatalkForum forum) {
        processing = true;
        forum.setSsoProcessStatus(SsoStatus.ProcessStatus.PROCESSING);

        // Session checks come first and in this order, so a session that is not logged in never
        // reaches the guest check. Each failure here calls handleSsoFailure directly, which
        // advances the queue, so with such a session every pending forum fails in turn within the
        // same call chain.
        UserSession session = UserSession.getInstance();
        if (!session.isLoggedIn()) {
            forum.setSsoStatus(SsoStatus.ErrorStatus.REGISTER_FOR_TAPATALK);
            handleSsoFailure(context,forum);
        } else if (session.isGuest()) {
            forum.setSsoStatus(SsoStatus.ErrorStatus.SINGIN_REQUIRED);
            handleSsoFailure(context,forum);
        } else if (!UserSession.getInstance().isEmailConfirmed()) {
            forum.setSsoStatus(SsoStatus.ErrorStatus.CONFIRM_TAPATALK_EMAIL);
            handleSsoFailure(context,forum);
        } else {
            // A fresh ForumStatus tied to this forum is filled by ForumStatusChecker, and its
            // result is cached before any decision is made.
            ForumStatus forumStatus = new ForumStatus(context);
            forumStatus.tapatalkForum = forum;
            
            new ForumStatusChecker(context, forumStatus).check(new ForumStatusCallback() {
                                                                   @Override
                                                                   public void onSuccess(ForumStatus result) {
                                                                       ForumStatus forumStatus = result;
                                                                       ForumCacheHelper.cacheForumStatus(context, forumStatus);
                                                                       // The forum offers neither SSO sign-in nor SSO
                                                                       // registration, so there is nothing to try.
                                                                       if (!forumStatus.isSsoSign() && !forumStatus.isSsoLogin()) {
                                                                           forum.setSsoStatus(SsoStatus.ErrorStatus.FORUM_DISABLE_SSO_REGISTER);
                                                                           handleSsoFailure(context,forum);
                                                                       }
                                                                       else {
                                                                           UserSession session = UserSession.getInstance();
                                                                           // Decides the next step from the account info that
                                                                           // RemoteAccountFetcher prefetches with the session
                                                                           // password at the end of this branch.
                                                                           AccountInfoCallback callback = new AccountInfoCallback() {
                                                                               @Override
                                                                               public void onSuccess(PrefetchAccountInfo payload) {
                                                                                   PrefetchAccountInfo prefetchAccountInfo = payload;
                                                                                   // No info at all falls back to a plain sign-in with
                                                                                   // the session credentials and no extra fields.
                                                                                   if (prefetchAccountInfo == null) {
                                                                                       startSsoLogin(context, forumStatus, null);
                                                                                       return;
                                                                                   }
                                                                                   // The account info is cached under the forum URL and
                                                                                   // the forum's user or display name before any path
                                                                                   // is chosen.
                                                                                   ForumCacheHelper.cacheAccountInfo(prefetchAccountInfo, context, forumStatus.getUrl(), forumStatus.tapatalkForum.getUserNameOrDisplayName());
                                                                                   // An existing forum account was found: cached forum
                                                                                   // data is cleared, its username is stored on the
                                                                                   // forum, and a silent sign-in is made with that name
                                                                                   // and a null password. Any error there becomes
                                                                                   // ISSUE_SSO.
                                                                                   if (prefetchAccountInfo.hasUser) {
                                                                                       new StringBuilder("tapatalkIdSignIn begin: ").append(forumStatus.tapatalkForum.getName());
                                                                                       forumStatus.clearForumCache(context);
                                                                                       String username = prefetchAccountInfo.userName;
                                                                                       forumStatus.tapatalkForum.setUserName(username);
                                                                                       ForumSignInTask forumSignInTask = new ForumSignInTask(context, forumStatus, true, CallMethod.ASNC);
                                                                                       forumSignInTask.setSilentMode(true);
                                                                                       forumSignInTask.signIn(username, null, true, false, null,
                                                                                               new SignInCallback() {
                                                                                                   @Override
                                                                                                   public void onSuccess(ForumStatus result) {
                                                                                                       markSsoSuccess(context, result);
                                                                                                   }

                                                                                                   @Override
                                                                                                   public void onError(String keymap, String code, boolean alert) {
                                                                                                       forumStatus.tapatalkForum.setSsoStatus(SsoStatus.ErrorStatus.ISSUE_SSO);
                                                                                                       handleSsoFailure(context,forumStatus.tapatalkForum);
                                                                                                   }
                                                                                               }, null);
                                                                                       return;
                                                                                   }
                                                                                   // From here no account exists, so one has to be
                                                                                   // registered, which needs the forum's SSO
                                                                                   // registration.
                                                                                   if (!forumStatus.isSsoSign()) {
                                                                                       forumStatus.tapatalkForum.setSsoStatus(SsoStatus.ErrorStatus.FORUM_DISABLE_SSO_REGISTER);
                                                                                       handleSsoFailure(context,forumStatus.tapatalkForum);
                                                                                       return;
                                                                                   }
                                                                                   // Without custom registration fields there is
                                                                                   // nothing to prefill, so the session credentials are
                                                                                   // used alone.
                                                                                   if (prefetchAccountInfo.customFields == null) {
                                                                                       startSsoLogin(context, forumStatus, null);
                                                                                       return;
                                                                                   }
                                                                                   // A null map means at least one field could not be
                                                                                   // prefilled, which ends as
                                                                                   // FORUM_AUTHENTICATION_REQUIRED below.
                                                                                   HashMap<String, String> hashMap = buildPrefetchValues(context, prefetchAccountInfo, forumStatus);
                                                                                   if (hashMap != null) {
                                                                                       startSsoLogin(context, forumStatus, hashMap);
                                                                                       return;
                                                                                   }
                                                                                   forumStatus.tapatalkForum.setSsoStatus(SsoStatus.ErrorStatus.FORUM_AUTHENTICATION_REQUIRED);
                                                                                   handleSsoFailure(context,forumStatus.tapatalkForum);
                                                                               }

                                                                               @Override
                                                                               public void onError(String message) {
                                                                                   startSsoLogin(context, forumStatus, null);
                                                                               }
                                                                           };
                                                                           new RemoteAccountFetcher(forumStatus, context).fetch(session.getPassword(), callback);
                                                                       }
                                                                   }

                                                                   @Override
                                                                   public void onError(boolean isOffline, String errorMsg) {
                                                                       // Any failure to load the forum status, offline or
                                                                       // not, ends as SINGIN_REQUIRED.
                                                                       forum.setSsoStatus(SsoStatus.ErrorStatus.SINGIN_REQUIRED);
                                                                       handleSsoFailure(context,forum);
                                                                   }
                                                               }
            );
        }
    }

    /**
     * Signs in with the Tapatalk session's username and password, passing parameters as prefilled
     * registration values, or null when there are none. Success goes to markSsoSuccess; any error
     * sets ISSUE_SSO and fails the forum.
     */
    private void startSsoLogin(final Context context, final ForumStatus forumStatus, HashMap<String, String> parameters) {
        UserSession session = UserSession.getInstance();
        new ForumSignInTask(context, forumStatus, true, CallMethod.ASNC).signIn(
                session.getUsername(), session.getPassword(),
                true, true, parameters,
                new SignInCallback() {
                    @Override
                    public void onSuccess(ForumStatus result) {
                        markSsoSuccess(context, result);
                    }

                    @Override
                    public void onError(String keymap, String errorMessage, boolean alert) {
                        // Every error code ends the same way.
                        switch (errorMessage) {
                            case "1":
                            case "2":
                            case "3":
                            default:
                                break;
                        }
                        forumStatus.tapatalkForum.setSsoStatus(SsoStatus.ErrorStatus.ISSUE_SSO);
                        handleSsoFailure(context, forumStatus.tapatalkForum);
                    }
                }, null);
    }

    /**
     * Success counts only if the forum status is still one of the success values. A forum deleted
     * or cancelled mid-flight is reset to sign-in-required instead of being added, and the queue
     * moves on (or stops, when cancelled).
     */
    private void markSsoSuccess(Context context, ForumStatus forumStatus) {
        // Example: an SSO_SUCCESS_ADMIN forum that is neither deleting nor cancelled is stored as
        // SSO_SUCCESS_MEMBER, added to the directory with its account, saved as followed and
        // reported to listeners with its ForumStatus before the queue advances.
        switch (forumStatus.tapatalkForum.getSsoStatus()) {
            case SSO_SUCCESS_MEMBER:
            case SSO_SUCCESS_MOD:
            case SSO_SUCCESS_ADMIN:
                TapatalkForum tapatalkForum = forumStatus.tapatalkForum;
                if (tapatalkForum.getSsoProcessStatus() != SsoStatus.ProcessStatus.DELETING && !cancelled) {
                    // Moderator and admin results are narrowed to the member value here.
                    tapatalkForum.setSsoStatus(SsoStatus.ErrorStatus.SSO_SUCCESS_MEMBER);
                    tapatalkForum.setSsoProcessStatus(SsoStatus.ProcessStatus.NAN);
                    new DirectoryAction(context).addToDirectory(tapatalkForum, true, "","account",0,0);
                    FollowChecker.saveFollowedForum(tapatalkForum);
                    notifyListeners(tapatalkForum, forumStatus);
                    advanceQueue(context);
                } else {
                    markSignInRequired(tapatalkForum);
                    advanceQueue(context);
                }
                break;
            default:
                // Any other status is kept as it is and handled as a failure.
                handleSsoFailure(context,forumStatus.tapatalkForum);

        }
        // Runs in every branch, after the queue has already been advanced.
        ForumCacheHelper.cacheForumStatus(context, forumStatus);
    }

    /**
     * Ends a failed attempt. The forum is still added to the directory, with account details only
     * when a non-zero user id exists, and then the queue advances. A cancelled or deleting forum
     * is reset instead before the queue moves on (or stops, when cancelled).
     */
    final void handleSsoFailure(Context context,TapatalkForum forum) {

        // A deleting forum or a cancelled run skips the directory, the follow list and the
        // listeners.
        if (forum.getSsoProcessStatus() != SsoStatus.ProcessStatus.DELETING && !cancelled) {
            forum.setSsoProcessStatus(SsoStatus.ProcessStatus.NAN);

            DirectoryAction action = new DirectoryAction(context);
            // Example: user id "42" adds the forum with account details, while an empty id or "0"
            // uses the plain addToDirectory.
            if (!StringUtil.isEmpty(forum.getUserId()) && !forum.getUserId().equalsIgnoreCase("0")) {
                action.addToDirectory(forum, true, "","account",0,0);
            } else {
                action.addToDirectory(forum);
            }
            FollowChecker.saveFollowedForum(forum);
            notifyListeners(forum, null);
            advanceQueue(context);
        } else {
            markSignInRequired(forum);
            advanceQueue(context);
        }
    }

    /**
     * Adds a forum unless it is already queued. With force, a queued forum moves to the front
     * (unchanged if already there) and a new one is inserted at the front; without force, a queued
     * forum stays put and a new one goes to the end. discardErrorHint sets the
     * tapatalkforum_tag_hide_sso_error_tip tag on a newly queued forum only.
     */
    final void enqueueForum(Context context, TapatalkForum forum, boolean force, boolean discardErrorHint) {
        if (pendingForums.contains(forum)) {
            if(force){
                if(pendingForums.indexOf(forum) != 0){
                    pendingForums.remove(forum);
                    pendingForums.add(0,forum);
                    forum.setSsoProcessStatus(SsoStatus.ProcessStatus.WAITING);
                }
            }
        } else if (forum.getSsoProcessStatus() == SsoStatus.ProcessStatus.DELETING) {
            forum.setSsoProcessStatus(SsoStatus.ProcessStatus.PROCESSING);
        } else {
            if (force) {
                pendingForums.add(0, forum);
            }  else {
                pendingForums.add(forum);
            }
            forum.setSsoProcessStatus(SsoStatus.ProcessStatus.WAITING);
            if ( discardErrorHint) {
                forum.setTag("tapatalkforum_tag_hide_sso_error_tip", true);
            }
        }
        // When nothing is running, the head of the queue starts at once. pollNextForum may return
        // null if the queue is empty, and then nothing is started.
        if (!processing) {
            TapatalkForum next = pollNextForum();
            if (next != null) startSso(context, next);
        }
    }

    /**
     * Public entry point: sends the forum to SsoTaskService as a non-silent request.
     */
    public final void requestSso(Context context, TapatalkForum forum) {
        launchSsoService(context, forum, false, false);
    }

    /**
     * Fills a value for each custom registration field from local data and returns key-to-value
     * pairs for the sign-in. Returns null when the list is null or when any field ends without a
     * value, and in that case the account info is cached first. Each field's prefetchValue is
     * written in place, so info carries the filled values too.
     */
    private static HashMap<String, String> buildPrefetchValues(Context context, PrefetchAccountInfo info, ForumStatus forumStatus) {
        ArrayList<CustomRegisterField> customFields = info.customFields;
        if (customFields == null) {
            return null;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        boolean isAuthRequired = false;
        for (CustomRegisterField customRegisterField : customFields) {
            // Birthday fields leave this labelled block early; every other field, including one
            // with a null name, may still reach the generic fallback at its end.
            prefill: {
                if (customRegisterField.name!= null) {
                    if (customRegisterField.isBirthday()) {
                        if (customRegisterField != null) {
                            if (context == null) {
                                customRegisterField.prefetchValue = "";
                            } else {
                                // The stored birthday must split on '-' into exactly three parts;
                                // a missing or differently shaped value leaves the field empty,
                                // which later makes the whole map null.
                                String birthday = PrefsUtil.getPrefs(context).getString("tapatalk_birthday", "");
                                if (StringUtil.isEmpty(birthday)) {
                                    customRegisterField.prefetchValue = "";
                                } else {
                                    String[] split = birthday.split("-");
                                    if (split.length != 3) {
                                        customRegisterField.prefetchValue = "";
                                    } else {
                                        String year = split[0];
                                        String month = split[1];
                                        String day = split[2];
                                        // Single-digit month and day are zero-padded. Example:
                                        // "1990-3-7" with format nn/nn/nnnn gives "03/07/1990",
                                        // and an empty or unknown format gives "1990-03-07".
                                        if (month.length() == 1) {
                                            month = "0" + month;
                                        }
                                        if (day.length() == 1) {
                                            day = "0" + day;
                                        }
                                        if (!StringUtil.isEmpty(customRegisterField.format)) {
                                            boolean yearFirstDashed = customRegisterField.format.equalsIgnoreCase("nnnn-nn-nn");
                                            boolean yearFirstSlashed = customRegisterField.format.equalsIgnoreCase("nnnn/nn/nn");
                                            boolean monthFirstDashed = customRegisterField.format.equalsIgnoreCase("nn-nn-nnnn");
                                            boolean monthFirstSlashed = customRegisterField.format.equalsIgnoreCase("nn/nn/nnnn");
                                            if (yearFirstDashed) {
                                                customRegisterField.prefetchValue = year + "-" + month + "-" + day;
                                            } else if (yearFirstSlashed) {
                                                customRegisterField.prefetchValue = year + "/" + month + "/" + day;
                                            } else if (monthFirstDashed) {
                                                customRegisterField.prefetchValue = month + "-" + day + "-" + year;
                                            } else if (monthFirstSlashed) {
                                                customRegisterField.prefetchValue = month + "/" + day + "/" + year;
                                            } else {
                                                customRegisterField.prefetchValue = year + "-" + month + "-" + day;
                                            }
                                        } else {
                                            customRegisterField.prefetchValue = year + "-" + month + "-" + day;
                                        }
                                    }
                                }
                            }
                        }
                        // Birthday fields skip the generic fallback below.
                        break prefill;
                    } else {
                        // These are separate ifs, not else-ifs, so a field that reports more than
                        // one kind is filled by each matching step in turn.
                        if (customRegisterField.isGender()) {
                            LoginFieldHelper.fillGender(context, customRegisterField);
                        }
                        if (customRegisterField.isCountry()) {
                            LoginFieldHelper.fillCountry(context, customRegisterField);
                        }
                        // Location prefers the stored tapatalk_location, then the locale's country
                        // code, then its display country; with none of these the field stays
                        // empty.
                        if (customRegisterField.isLocation() && context != null) {
                            if (customRegisterField != null) {
                                String location = PrefsUtil.getPrefs(context).getString("tapatalk_location", "");
                                if (!StringUtil.isEmpty(location)) {
                                    customRegisterField.prefetchValue = location;
                                } else {
                                    Locale locale = context.getResources().getConfiguration().locale;
                                    if (locale != null) {
                                        if (!StringUtil.isEmpty(locale.getCountry())) {
                                            customRegisterField.prefetchValue = locale.getCountry();
                                        } else if (!StringUtil.isEmpty(locale.getDisplayCountry())) {
                                            customRegisterField.prefetchValue = locale.getDisplayCountry();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Fallback for fields still empty: radio and dropdown fields, then checkboxes,
                // then text input or text area fields, which take their defaultValue when a
                // context exists.
                if (TextUtils.isEmpty(customRegisterField.prefetchValue) && customRegisterField.type != null) {
                    boolean isRadio = customRegisterField.isRadioType();
                    boolean isDrop = customRegisterField.isDropType();
                    boolean isCheckbox = customRegisterField.isCheckBoxType();
                    if (isRadio || isDrop) {
                        LoginFieldHelper.fillDropdown(context, customRegisterField);
                    } else if (isCheckbox) {
                        LoginFieldHelper.fillCheckBox(context, customRegisterField);
                    } else if ((customRegisterField.isInputType() || customRegisterField.isTextAreaType()) && context != null) {
                        if (customRegisterField != null && !StringUtil.isEmpty(customRegisterField.defaultValue)) {
                            customRegisterField.prefetchValue = customRegisterField.defaultValue;
                        }
                    }
                }
            }
            // The value is stored even when empty, and a repeated key overwrites the earlier
            // entry.
            hashMap.put(customRegisterField.key, customRegisterField.prefetchValue);
            // A single empty field is enough to reject the whole map.
            if (StringUtil.isEmpty(customRegisterField.prefetchValue)) {
                isAuthRequired = true;
            }
        }
        // Caches the info, with whatever values were filled, before reporting that authentication
        // is needed.
        if (isAuthRequired) {
            ForumCacheHelper.cacheAccountInfo(info, context, forumStatus.getUrl(), forumStatus.tapatalkForum.getUserNameOrDisplayName());
        }
        if (isAuthRequired) {
            return null;
        }
        return hashMap;
    }

    /**
     * The in-flight forum, matched by id, is marked DELETING so its result is discarded when it
     * arrives; a queued one is just removed. A forum in neither place is left alone.
     */
    public final void cancelForum(TapatalkForum forum) {
        if (currentForum != null && currentForum.getId().equals(forum.getId())) {
            currentForum.setSsoProcessStatus(SsoStatus.ProcessStatus.DELETING);
        } else if (pendingForums.contains(forum)) {
            pendingForums.remove(forum);
        }
    }

    /**
     * Empties the queue; when an attempt is running, it also sets cancelled so that attempt's
     * ending resets its forum and stops instead of starting another. With nothing running there is
     * nothing to cancel.
     */
    public final void clearQueue() {
        if (processing) this.cancelled = true;
        pendingForums.clear();
    }

    /**
     * Reports a finished forum to each non-null listener; forumStatus is null when the attempt
     * failed.
     */
    private void notifyListeners(TapatalkForum forum, ForumStatus forumStatus) {
        if (listeners != null) {
            for (SsoListener listener : listeners) {
                if (listener != null) {
                    listener.onForumSsoDone(forum, forumStatus);
                }
            }
        }
    }

    /**
     * Duplicate registrations are ignored, judged by the listener's equals.
     */
    public final void addListener(SsoListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void removeListener(SsoListener listener) {
        listeners.remove(listener);
    }

    /**
     * Removes and returns the head of the queue, recording it as currentForum; with an empty queue
     * currentForum becomes null.
     */
    private TapatalkForum pollNextForum() {
        if (pendingForums == null || pendingForums.size() == 0) {
            currentForum = null;
            return null;
        }
        currentForum = pendingForums.get(0);
        pendingForums.remove(0);
        return currentForum;
    }

    /**
     * Used when an attempt ends after cancellation or deletion: the forum is set to
     * SINGIN_REQUIRED and is no longer processing.
     */
    private static void markSignInRequired(TapatalkForum forum) {
        forum.setSsoStatus(SsoStatus.ErrorStatus.SINGIN_REQUIRED);
        forum.setSsoProcessStatus(SsoStatus.ProcessStatus.NAN);
    }

    private static final class SsoManagerHolder {
        static final SsoManager INSTANCE = new SsoManager();
    }

}
