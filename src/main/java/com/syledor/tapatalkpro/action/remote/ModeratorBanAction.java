/*
 * Bans a forum user through the engine's m_ban_user call and reports the outcome to a
 * BanUserListener. banUser packs the arguments and makes the call. onEngineResponse reports
 * success or failure, or shows a moderator login dialog when the server says the session is not a
 * moderator login. After a successful login the forum cookies are cached and retry is called on
 * the engine.
 */
package com.syledor.tapatalkpro.action.remote;

import android.app.Activity;

import com.syledor.dialog.ModeratorLoginDialog;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.cache.ForumCookiesCache;
import com.syledor.tapatalkpro.cache.ImageCachePath;
import com.syledor.tapatalkpro.forum.moderator.login.ModeratorLoginCallback;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.MapReader;
import com.syledor.tools.net.forum.EngineListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public final class ModeratorBanAction
  implements ModeratorLoginCallback, EngineListener
{
  private Activity activity;
  private ForumStatus forumStatus;
  private boolean loggedIn;
  private BanUserListener listener;
  private TapatalkEngine mTapatalkModeratorBanOperationEngine;

  public ModeratorBanAction(ForumStatus forumStatus, Activity activity, BanUserListener listener)
  {
    this.mTapatalkModeratorBanOperationEngine = new TapatalkEngine(this, forumStatus, activity);
    this.forumStatus = forumStatus;
    this.activity = activity;
    this.listener = listener;
  }

  @Override
  public final boolean isLoginOptional()
  {
    return false;
  }

  @Override
  public final void onEngineResponse(EngineResponse engineResponse)
  {
    HashMap response = (HashMap)engineResponse.getResponse();
    MapReader reader = new MapReader(response);
    // A missing is_login_mod counts as logged in, so only an explicit false opens the login
    // dialog.
    if (reader.optBoolean("is_login_mod", Boolean.valueOf(true)))
    {
      if (reader.getBoolean("result"))
      {
        this.listener.onBanSuccess();
      }
      else
      {
        // result_text defaults to an empty string when the server gives no reason.
        String resultText = reader.getString("result_text", "");
        this.listener.onBanFailure(resultText);
      }
    }
    else
      ModeratorLoginDialog.create(this.activity, this.forumStatus, this).show();
  }

  @Override
  public final void setLoggedIn(boolean loggedIn)
  {
    this.loggedIn = loggedIn;
  }

  @Override
  public final boolean isLoggedIn()
  {
    return this.loggedIn;
  }

  /**
   * Loading is not tracked: setLoading ignores its argument, and isLoading and isRefreshing report
   * false.
   */
  @Override
  public final void setLoading(boolean loading)
  {
  }

  @Override
  public final boolean isLoading()
  {
    return false;
  }

  @Override
  public final boolean isRefreshing()
  {
    return false;
  }

  /**
   * Parameters go out in this order: user name bytes, mode, reason bytes, then the expiry. The
   * expiry is added only when the forum supports ban expiry and the ban is not permanent. Example:
   * expireOption 2 with expireTime 86400 appends 86400, expireOption 0 appends 0, and a permanent
   * ban sends three parameters.
   */
  public final void banUser(String userName, String reason, int mode, boolean permanent, int expireOption, int expireTime)
  {
    ArrayList params = new ArrayList();
    try
    {
      byte[] userNameBytes;
      try
      {
        // UTF-8 is requested explicitly, with the platform default charset as the fallback.
        userNameBytes = userName.getBytes("UTF-8");
      }
      catch (UnsupportedEncodingException e)
      {
        userNameBytes = userName.getBytes();
      }
      params.add(userNameBytes);
      params.add(Integer.valueOf(mode));
      // An absent or empty reason is sent as an empty byte array, so the expiry, when present,
      // stays fourth.
      if ((reason != null) && (reason.length() > 0))
      {
        byte[] reasonBytes;
        try
        {
          reasonBytes = reason.getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
          reasonBytes = reason.getBytes();
        }
        params.add(reasonBytes);
      }
      else
        params.add(new byte[0]);
      if ((this.forumStatus.isBanExpires()) && (!permanent))
        params.add(Integer.valueOf(expireOption == 0 ? 0 : expireTime));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    this.mTapatalkModeratorBanOperationEngine.call("m_ban_user", params);
  }

  @Override
  public final void onLoginSuccess()
  {
    // The cookies from the moderator login are saved under a path built from the forum URL and
    // user name, and then the engine is asked to retry.
    String cachePath = ImageCachePath.getCookieCachePath(this.activity, this.forumStatus.tapatalkForum.getUrl(), this.forumStatus.tapatalkForum.getUserNameOrDisplayName());
    ForumCookiesCache cookiesCache = new ForumCookiesCache();
    cookiesCache.writeTime = System.currentTimeMillis();
    cookiesCache.saveForTime = 1800000L;
    cookiesCache.cookies = this.forumStatus.cookies;
    ImageCachePath.saveObject(cachePath, cookiesCache);
    this.mTapatalkModeratorBanOperationEngine.retry();
  }
}
