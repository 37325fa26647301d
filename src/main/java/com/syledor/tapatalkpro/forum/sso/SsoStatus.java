/*
 * Defines the SSO result values and the per-forum progress values that SsoManager sets on forums,
 * plus helpers around them. resolveErrorStatus derives a fallback result from the Tapatalk
 * session, getStatusName turns a result into a short label, and refreshSsoStatus re-evaluates a
 * forum's stored result, keeping settled ones and re-deriving the rest.
 */
package com.syledor.tapatalkpro.forum.sso;

import android.content.Context;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.util.StringUtil;

public final class SsoStatus {

    /**
     * Outcome of an SSO attempt; the first three are the success values that markSsoSuccess
     * accepts.
     */
    public enum ErrorStatus {
        SSO_SUCCESS_MOD,
        SSO_SUCCESS_MEMBER,
        SSO_SUCCESS_ADMIN,
        SINGIN_REQUIRED,
        REGISTER_FOR_TAPATALK,
        FORUM_AUTHENTICATION_REQUIRED,
        FORUM_APPROVAL_REQUIRED,
        FORUM_ACCOUNT_BANNED,
        FORUM_VALIDATING_REQUIRED,
        FORUM_DISABLE_SSO_REGISTER,
        CONFIRM_TAPATALK_EMAIL,
        CONFIRM_FORUM_EMAIL,
        ISSUE_SSO
    }

    /**
     * Queue progress of a forum: WAITING while queued, PROCESSING while running, DELETING once
     * cancelled mid-run, NAN when idle.
     */
    public enum ProcessStatus {
        NAN, WAITING, DELETING, PROCESSING
    }

    /**
     * An unconfirmed Tapatalk email takes priority; otherwise sign-in is required.
     */
    public static ErrorStatus resolveErrorStatus(Context context) {
        UserSession session = UserSession.getInstance();
        if (!session.isEmailConfirmed())
            return ErrorStatus.CONFIRM_TAPATALK_EMAIL;
        return ErrorStatus.SINGIN_REQUIRED;
    }

    /**
     * Null gives an empty string; values without their own case, such as SSO_SUCCESS_MOD,
     * SSO_SUCCESS_ADMIN and ISSUE_SSO, get "SignInReq".
     */
    public static String getStatusName(ErrorStatus status) {
        if (status == null) return "";
        switch (status) {
            case FORUM_APPROVAL_REQUIRED:
                return "ForumAppRequired";
            case FORUM_ACCOUNT_BANNED:
                return "ForumAcctBan";
            case FORUM_VALIDATING_REQUIRED:
                return "ForumValiDatingReq";
            case SSO_SUCCESS_MEMBER:
                return "SsoSuccessMember";
            case FORUM_DISABLE_SSO_REGISTER:
                return "ForumSsoRegister";
            case REGISTER_FOR_TAPATALK:
                return "RegsiterForTT";
            case CONFIRM_TAPATALK_EMAIL:
                return "ConfirmTTEmail";
            case FORUM_AUTHENTICATION_REQUIRED:
                return "ForumAuthReq";
            case CONFIRM_FORUM_EMAIL:
                return "ConfirmForumEmail";
            case SINGIN_REQUIRED:
            default:
                return "SignInReq";
        }
    }

    /**
     * Success and forum-side results are kept. SINGIN_REQUIRED and ISSUE_SSO become
     * SSO_SUCCESS_MEMBER when StringUtil.checkSsoEnabled or forum.isUseAuEmail is true; otherwise
     * they, other unlisted values and null go through resolveErrorStatus. Example: ISSUE_SSO with
     * both false and an unconfirmed email becomes CONFIRM_TAPATALK_EMAIL.
     */
    public static void refreshSsoStatus(Context context, TapatalkForum forum) {
        ErrorStatus status = forum.getSsoStatus();
        boolean needResetStatus;
        if (status != null) {
            switch (status) {
                case SSO_SUCCESS_MOD:
                case SSO_SUCCESS_ADMIN:
                case SSO_SUCCESS_MEMBER:
                case FORUM_APPROVAL_REQUIRED:
                case FORUM_ACCOUNT_BANNED:
                case FORUM_VALIDATING_REQUIRED:
                case FORUM_AUTHENTICATION_REQUIRED:
                case CONFIRM_FORUM_EMAIL:
                case FORUM_DISABLE_SSO_REGISTER:
                    needResetStatus = false;
                    break;
                case SINGIN_REQUIRED:
                case ISSUE_SSO:
                    needResetStatus = !StringUtil.checkSsoEnabled(context, forum) && !forum.isUseAuEmail();
                    if (!needResetStatus) status = ErrorStatus.SSO_SUCCESS_MEMBER;
                    break;
                default:
                    needResetStatus = true;
            }
        } else {
            needResetStatus = true;
        }
        if (needResetStatus) status = resolveErrorStatus(context);
        forum.setSsoStatus(status);
    }

}
