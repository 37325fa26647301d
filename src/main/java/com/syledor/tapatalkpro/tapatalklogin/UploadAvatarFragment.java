/*
 * Runs the onboarding screen where a user confirms a username and avatar after email sign-up or a
 * social connect, or confirms existing profile info. onActivityCreated reads the arguments into
 * flowMode and the credential fields, fills the views and wires the confirm button. In mode 1
 * confirm may rename the user, then calls uploadAvatar, which ends in finishOnboarding. In the
 * other modes confirm checks the name with the server and then signs up or signs in through
 * TapatalkIdSignHelper. avatarUri is shared state: it is filled by a downloaded social avatar, the
 * gallery or the camera, and it is read by both confirm paths. progressDialog is created on each
 * confirm and dismissed by every branch that ends the request.
 */
package com.syledor.tapatalkpro.tapatalklogin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.ChangeUsernameAction;
import com.syledor.tapatalkpro.action.ApiCallback;
import com.syledor.tapatalkpro.action.UpdateUserSettingAction;
import com.syledor.tapatalkpro.action.UploadAvatarCallback;
import com.syledor.tapatalkpro.action.username.CheckUsernameAction;
import com.syledor.tapatalkpro.action.username.CheckUsernameCallback;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserAvatarHelper;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.ImageCachePath;
import com.syledor.tapatalkpro.policy.PolicyTextHelper;
import com.syledor.tapatalkpro.ics.tapatalkid.AuthResultListener;
import com.syledor.tapatalkpro.ics.tapatalkid.LoadingDialog;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.onboarding.OnboardingAccountHelper;
import com.syledor.tapatalkpro.onboarding.OnboardingHelper;
import com.syledor.tapatalkpro.onboarding.OnboardingPrefs;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tapatalkpro.ui.base.BaseTapatalkFragment;
import com.syledor.tapatalkpro.util.SmartLockHelper;
import com.syledor.tapatalkpro.util.PermissionRequestTask;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.TapatalkTracker.TrackerType;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.view.ValidateEditText.AutoValidateEditText;
import com.syledor.tapatalkpro.view.ValidateEditText.TextValidator;
import com.syledor.tapatalkpro.view.ValidateEditText.ValidateCallback;
import com.syledor.tools.ImageLoaderUtil;
import com.syledor.tools.activity.ActionBarHost;
import com.syledor.tools.net.BundleHelper;
import com.syledor.tools.avatar.AvatarSourceDialog;
import com.syledor.tools.upload.AvatarUploader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public final class UploadAvatarFragment extends BaseTapatalkFragment implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {
	/**
	 * Set by newInstance; onActivityCreated falls back to the host activity when the field is
	 * null, for example after the system recreates the fragment without the factory.
	 */
	AppCompatActivity activity;
	/**
	 * Local image to send with the account or upload. It stays null when the user picks nothing
	 * and no social avatar has loaded, which makes uploadAvatar skip the upload.
	 */
	Uri avatarUri;
	LoadingDialog progressDialog;

	// 0: default new flow; 1: confirm user info; 3: save profile;
	int flowMode = 0;
	String email;
	String username;
	String originalUsername;
	String password;
	/**
	 * Only the sign-up path fills password, and only the other action types fill token, so one of
	 * the two is always null.
	 */
	String token;
	String avatarUrl;
	TapatalkIdSignHelper.TIDSignActionType actionType;

	AutoValidateEditText usernameEdit;
	GoogleApiClient googleApiClient;

	/**
	 * Held so onDestroy can recycle the bitmap it set as the window background.
	 */
	private Bitmap background = null;

	private View rootView;
	private ImageView avatarView;

	private View confirmButton;
	private TextView usernameErrorTip;
	private TextView policyText;
	private TextView bottomText;
	private TextView confirmText;
	private TextView changeOnceTip;

	public static UploadAvatarFragment newInstance(AppCompatActivity activity) {

		UploadAvatarFragment fragment = new UploadAvatarFragment();
		fragment.activity = activity;

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(
				R.layout.layout_onboarding_upload_avatar_fragment, container,
				false);

		avatarView = (ImageView) rootView
				.findViewById(R.id.onboarding_avatar_img);
		usernameEdit = (AutoValidateEditText) rootView
				.findViewById(R.id.onboarding_avatar_username);
		usernameEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				TapatalkTracker.getInstance().trackEvent("FB/G update view：Action",
						"ActionType", "Username", TrackerType.ALL);
			}
		});
		usernameErrorTip = (TextView) rootView
				.findViewById(R.id.onboarding_avatar_username_error_tip);
		confirmButton = rootView.findViewById(R.id.onboarding_avatar_btn);
		policyText = (TextView) rootView
				.findViewById(R.id.onboarding_avatar_policy_text);
		bottomText = (TextView) rootView
				.findViewById(R.id.onboarding_avatar_bottom_text);
		confirmText = (TextView) rootView
				.findViewById(R.id.onboarding_avatar_confirm_text);
		changeOnceTip = (TextView) rootView
				.findViewById(R.id.onboarding_username_change_once_tip);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);

		// The fallback only runs when the factory field is unset, so a factory-supplied activity
		// is kept.
		if (activity == null) activity = (ActionBarHost) getActivity();
		Bundle args = getArguments();

		BundleHelper argsHelper = new BundleHelper(args);
		boolean isConfirmUserinfo = argsHelper.getBoolean("is_confirm_userinfo", false);
		boolean isSaveProfile = argsHelper.getBoolean("intent_bool_is_save_profile", false);
		// Confirm-info wins over save-profile, so when both flags are true the result is 1. When
		// neither is set the result is the default 0.
		flowMode = isConfirmUserinfo ? 1 : (isSaveProfile ? 3 : 0);

		// Mode 1 reads the signed-in session instead of the arguments. originalUsername lets the
		// confirm handler tell whether a rename request is needed.
		if (flowMode == 1) {
			avatarUrl = UserAvatarHelper.getInstance(activity).getAvatarUrl();
			username = UserSession.getInstance().getUsername();
			originalUsername = username;
		} else {
			avatarUrl = argsHelper.getString("avatar_url", "");
			email = argsHelper.getString("email", "");
			username = argsHelper.getString("username", "");

			actionType = (TapatalkIdSignHelper.TIDSignActionType) getArguments().getSerializable("action_type");
			// Any action type other than SIGN_UP, including null, reads a token instead of a
			// password.
			if (TapatalkIdSignHelper.TIDSignActionType.SIGN_UP.equals(actionType)) {
				password = argsHelper.getString("password", "");
			} else {
				token = argsHelper.getString("token", "");
			}

			// The tracker gets an empty AccountType for action types that are not listed. When
			// actionType is null, nothing is tracked.
			if (actionType != null) {
				String accountType = "";
				if (actionType.equals(TapatalkIdSignHelper.TIDSignActionType.FACEBOOK_CONNECT)) {
					accountType = "Facebook";
				} else if (actionType.equals(TapatalkIdSignHelper.TIDSignActionType.GOOGLE_CONNECT)) {
					accountType = "Google Plus";
				} else if (actionType.equals(TapatalkIdSignHelper.TIDSignActionType.SIGN_UP)) {
					accountType = "Email";
				}

				HashMap<String, String> signUpInMap = new HashMap<String, String>();
				signUpInMap.put("AccountType", accountType);
				TapatalkTracker.getInstance().trackEvent("OB_viewed FB/G update view", signUpInMap,
						TrackerType.ALL);
			}
		}

		ThemeUtil.applyActionBarTheme(activity, true);
		ActionBar actionBar = activity.getSupportActionBar();
		if (actionBar != null) {
			actionBar.show();
		}

		StringUtil.setActionBarTitle(activity, activity.getString(R.string.ob_upload_avatar_header_text));

		// Before Lollipop the window gets a solid colour. From Lollipop on it gets an image
		// background, but only if OnboardingPrefs returns a non-zero resource id.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
			activity.getWindow().setBackgroundDrawableResource(R.color.blue_12b5d9);
		}
		else{
			int drawable = OnboardingPrefs.getBackgroundRes();
			if (drawable != 0) {
				final String imageUri = "drawable://" + drawable;
				background = TapatalkApp.getInstance().imageLoader.loadImageSync(imageUri);
				activity.getWindow().setBackgroundDrawable(
						new BitmapDrawable(activity.getResources(), background));
			}
		}

		// Modes 1 and 3 show the stored avatar and a DONE button. The name stays editable only
		// when the session allows a rename or in mode 3. Otherwise the field is disabled and its
		// background removed.
		if (flowMode == 1 || flowMode == 3) {
			ImageLoaderUtil.loadImage(activity, avatarUrl, avatarView, R.drawable.default_avatar);

			((Button) confirmButton).setText(getString(R.string.done).toUpperCase());

			bottomText.setVisibility(View.GONE);
			if (UserSession.getInstance().canModifyUsername() || flowMode == 3) {
				confirmText.setText(activity.getString(R.string.ob_upload_avatar_confirm_text));
				usernameEdit.setValidatorType(TextValidator.Type.USERNAME_TID);
				if (flowMode == 1) {
					// The one-change tip matches the confirm handler, which clears the rename
					// permission after a successful rename.
					changeOnceTip.setVisibility(View.VISIBLE);
				}
			} else {
				confirmText.setText(activity.getString(R.string.ob_upload_avatar_confirm_text_without_username));
				StringUtil.setBackgroundCompat(usernameEdit, null);
				usernameEdit.setEnabled(false);
			}
		} else {
			bottomText.setVisibility(View.GONE);
			policyText.setVisibility(View.VISIBLE);
			usernameEdit.setValidatorType(TextValidator.Type.USERNAME_TID);

			// A remote social avatar is copied to a local Uri once it finishes loading. The
			// sign-in call then receives whatever avatarUri holds at the moment of the tap.
			if (!StringUtil.isEmpty(avatarUrl)) {
				ImageLoaderUtil.displayImage(avatarUrl, avatarView,
						R.drawable.default_avatar, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
							@Override
							public final void onLoadingComplete(String imageUri, View view, Bitmap b) {
								super.onLoadingComplete(imageUri, view, b);
								avatarUri = StringUtil.saveBitmapToUri(activity, b);
							}
						});
			} else {
				// With no avatar URL, only sign-up shows an email-based avatar. It is not copied
				// into avatarUri, so it is shown but not sent.
				if (actionType.equals(TapatalkIdSignHelper.TIDSignActionType.SIGN_UP)) {
					// measure(0, 0) passes unspecified specs, so the view reports its preferred
					// width before layout. That width sets the size of the requested email avatar.
					avatarView.measure(0, 0);
					int size = avatarView.getMeasuredWidth();
					ImageLoaderUtil.loadImage(activity,
							ImageLoaderUtil.getEmailAvatarUrl(email, size), avatarView,
							R.drawable.default_avatar);

				}
			}

			PolicyTextHelper.setPolicyText(activity, policyText);
		}

		avatarView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				HashMap<String, String> signUpInMap = new HashMap<String, String>();
				signUpInMap.put("ActionType", "Avatar");
				TapatalkTracker.getInstance().trackEvent("FB/G update view：Action", signUpInMap,
						TrackerType.ALL);
				// The source dialog opens only if the permission check passes. Otherwise the
				// outcome arrives in onRequestPermissionsResult and the user must tap the avatar
				// again.
				if (StringUtil.checkPhotoPermission(activity, UploadAvatarFragment.this)) {
					AvatarSourceDialog.create(activity, UploadAvatarFragment.this).show();
				}
			}

		});

		// Starts with the tip hidden and the button enabled. While the user types, validation
		// calls showValidationResult, which toggles both.
		usernameEdit.setText(username);
		usernameErrorTip.setVisibility(View.INVISIBLE);
		confirmButton.setEnabled(true);

		usernameEdit.setCheckInEditing(true);
		usernameEdit.setCallback(new ValidateCallback() {
			@Override
			public void onValidate(AutoValidateEditText editText, TextValidator.Result result, boolean isEmpty) {
				showValidationResult(result);
			}
		});

		usernameEdit
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
								TapatalkTracker.getInstance().trackEvent("FB/G update view：Action",
							"ActionType", "Username", TrackerType.ALL);
						}
					}
				});

		// This replaces the click listener set in onCreateView, so only this one fires.
		usernameEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
					TapatalkTracker.getInstance().trackEvent("FB/G update view：Action",
							"ActionType", "Username", TrackerType.ALL);
			}
		});

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The trimmed value overwrites the username field, so the session update, sign-up
				// and Smart Lock save all use the trimmed name.
				username = usernameEdit.getText().toString().trim();
				if (StringUtil.isEmpty(username)) {
					StringUtil.showToast(activity,
							getResources().getString(
									R.string.tapatalkid_updateusername_empty));
					return;
				}
				// Shown before any network call. Every failure branch below dismisses it, and
				// success paths dismiss it in finishOnboarding or in the auth listener.
				progressDialog = new LoadingDialog(activity);
				progressDialog.show();

				if (flowMode == 1) {
					// The comparison ignores case, so changing "Bob" to "bob" counts as unchanged.
					// It skips the rename request and goes straight to the avatar upload.
					if (username.equalsIgnoreCase(originalUsername)) {
						uploadAvatar();
					} else {
						// The local format check fails before any request is sent, and the button
						// is disabled through showValidationResult.
						if (!StringUtil.isValidUsername(username)) {
							usernameEdit
									.setResult(TextValidator.Result.USERNAME_CONTAINS_INVALIDATE_CHARACTER);
							showValidationResult(TextValidator.Result.USERNAME_CONTAINS_INVALIDATE_CHARACTER);
							progressDialog.dismiss();
							return;
						}

						// update username request
						final ChangeUsernameAction changeUsernameAction = new ChangeUsernameAction(
								activity);
						changeUsernameAction.changeUsername(username,
								new ApiCallback() {

									@Override
									public void onResponse(
											ApiResponse response) {
										// On success the session stores the new name and clears
										// the rename permission before the avatar upload. A null
										// response shows no toast but still resets the field and
										// closes the dialog.
										if (response != null
												&& response.isSuccess()) {

											UserSession.getInstance().putString("username", username);
											UserSession.getInstance().putBoolean("tapatalkid_can_modify_username", false);
											uploadAvatar();
										} else {
											String errorMessage = null;
											if (response != null) {
												errorMessage = response
														.getErrorMessage();
												StringUtil
														.showToast(activity, errorMessage);
											}

											usernameEdit
													.setResult(TextValidator.Result.NAN);
											showValidationResult(TextValidator.Result.NAN);
											progressDialog.dismiss();
										}
									}
								});

					}
				} else {
					// Modes 0 and 3 ask the server whether the name is taken before any account
					// call. Only a name that is not taken reaches sign-up or sign-in.
					CheckUsernameAction checkUsernameAction = new CheckUsernameAction(
							activity);
					checkUsernameAction
							.check(username,
									new CheckUsernameCallback() {
										@Override
										public void onChecked(
												Boolean duplicated,
												String failReason) {
											if (duplicated) {
												// username is duplicated
												usernameEdit
														.setResult(TextValidator.Result.USERNAME_DUPLICATED);
												showValidationResult(TextValidator.Result.USERNAME_DUPLICATED);
												progressDialog.dismiss();
												HashMap<String, String> signUpInMap = new HashMap<String, String>();
												signUpInMap.put("Success", "false");
												signUpInMap.put("Fail Reason", failReason);
												TapatalkTracker
														.getInstance().trackEvent(
																"Update ："
																		+ "Update click Complete",
																signUpInMap,
																TrackerType.ALL);
											} else {
												// noAvatar is true only when there is neither a
												// local image nor a remote URL. It is passed only to
												// the OAuth sign-in.
												boolean noAvatar = StringUtil.isEmpty(avatarUri) && StringUtil.isEmpty(avatarUrl);
												AuthResultListener authResultListener = new AuthResultListener() {
													@Override
													public void onResult(boolean isSuccess, ApiResponse errorMessage) {
														progressDialog.dismiss();

														OnboardingAccountHelper.getInstance();
														ArrayList<TapatalkForum> forumList = OnboardingAccountHelper.getFollowedForums(activity);

														// Tracks success or failure of the update. On
														// failure the reason is added only when an error
														// response exists.
														if (isSuccess) {
															HashMap<String, String> signUpInMap = new HashMap<String, String>();
															signUpInMap.put("Success", "true");
															TapatalkTracker.getInstance().trackEvent(
																	"Update ："
																			+ "Update click Complete",
																	signUpInMap,
																	TrackerType.ALL);
															forumList.size();
															TapatalkTracker.getInstance().trackUser(TrackerType.ALL);
														} else {
															HashMap<String, String> signUpInMap = new HashMap<String, String>();
															signUpInMap.put("Success", "false");
															if (errorMessage != null) {
																signUpInMap.put("Fail Reason", errorMessage.getErrorMessage());
															}
															TapatalkTracker.getInstance().trackEvent(
																	"Update ："
																			+ "Update click Complete",
																	signUpInMap,
																	TrackerType.ALL);
														}

														// Only success leaves the screen. On failure the
														// dialog is closed and the user stays on the screen
														// to retry. On the OAuth path the Smart Lock save
														// receives a null password, because only sign-up
														// sets it.
														if (isSuccess) {
															SmartLockHelper.saveCredential(activity, googleApiClient, username, password, SmartLockHelper.DEFAULT_CALLBACK);
															OnboardingHelper.autoSsoFollowedForums(activity);
															OnboardingHelper.subscribeForums(activity);
															// The activity is resolved again before the keyboard
															// is hidden and routing runs, because the callback
															// can arrive after the field was cleared.
															if (activity == null) activity = (ActionBarHost) getActivity();
															StringUtil.hideSoftKeyboard(activity, usernameEdit);

															TapatalkIdSignHelper.routeAfterLogin(activity);
														}
													}
												};

												TapatalkIdSignHelper signInHelper = new TapatalkIdSignHelper(activity);
												// Sign-up sends the email and password. Every other
												// action type sends the token and the action type to
												// the OAuth sign-in.
												if (actionType.equals(TapatalkIdSignHelper.TIDSignActionType.SIGN_UP)) {
													signInHelper.startAuSignUp(username, email, password, avatarUri, authResultListener);
												} else {
													signInHelper.startOAuthSignIn(token, email, actionType, username, avatarUri, noAvatar, authResultListener);
												}
											}
										}
									});
				}
			}
		});

		// Built last, after all listeners are set, and used only by the Smart Lock save on
		// success. Its connection callbacks below are empty.
		googleApiClient = SmartLockHelper.buildApiClient(activity, this, this);

	}

	/**
	 * Only RESULT_OK is handled. Code 1000 reads a picked Image from the extras, and code 1001
	 * reads the photo written to the camera cache path.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1000) {
				Image image = (Image) data.getExtras().get("image");
				if (image != null) {
					loadAvatar(Uri.fromFile(new File(image.getPath())));
				}
			}
			if (requestCode == 1001) {
				loadAvatar(Uri.fromFile(new File(ImageCachePath.getCameraImagePath(activity))));
			}
		}
	}

	/**
	 * Replaces avatarUri with the chosen file, so it overrides any downloaded social avatar.
	 * Memory and disk caching are off, so a new photo at the same camera path is read again. EXIF
	 * parameters are honoured so the photo keeps its orientation.
	 */
	private void loadAvatar(final Uri uri) {
		if (!StringUtil.isEmpty(uri)) {

			avatarUri = uri;

			if (imageOptions == null) {
				imageOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(false).considerExifParams(true).build();
			}
			ImageLoaderUtil.displayImage(uri.toString(), avatarView,
					imageOptions);
		}
	}

	/**
	 * Built on first use in loadAvatar and then reused.
	 */
	private DisplayImageOptions imageOptions;

	@Override
	public void onDestroy() {
		// Recycling the background bitmap frees its memory before the fragment goes away. Any
		// exception from recycle is swallowed so the destroy still completes.
		if (background != null) {
			try {
				background.recycle();
			} catch (Exception ignored) {
			}
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Home closes the activity without calling setResult, so the caller gets Android's default
		// canceled result. Other items go to the superclass.
		if (android.R.id.home == item.getItemId()) {
			if (activity != null) activity.finish();
		} else {
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	/**
	 * Any failed result disables the confirm button. The tip appears only for invalid characters
	 * or a duplicate name; for any other failure it stays hidden.
	 */
	private void showValidationResult(TextValidator.Result result) {
		if (result.isSuccess()) {
			usernameErrorTip.setVisibility(View.INVISIBLE);
			confirmButton.setEnabled(true);
		} else {
			confirmButton.setEnabled(false);
			if (result == TextValidator.Result.USERNAME_CONTAINS_INVALIDATE_CHARACTER) {
				usernameErrorTip.setVisibility(View.VISIBLE);
				usernameErrorTip.setText(getResources().getString(
						R.string.tapatalkid_updateusername_notformat));
			} else if (result == TextValidator.Result.USERNAME_DUPLICATED) {
				usernameErrorTip.setVisibility(View.VISIBLE);
				usernameErrorTip
						.setText(getResources().getString(R.string.tapatalkid_sign_up_username_duplicated));
			} else {
				usernameErrorTip.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * With no local image, onboarding finishes at once. It relies on progressDialog having been
	 * created by the confirm click.
	 */
	final void uploadAvatar() {
		if (StringUtil.isEmpty(avatarUri)) {
			finishOnboarding();
		} else {
			AvatarUploader upload = new AvatarUploader(activity);
			upload.setCallback(new UploadAvatarCallback() {
				@Override
				public void onUploadResult(int errorCode, String errorMessage) {
					if (errorCode == 1) {
						// on success the message carries the uploaded avatar url
						if (errorMessage.contains("http://")) {
							errorMessage =
									errorMessage
											.substring(errorMessage
													.indexOf("http://"));
						} else if (errorMessage.contains("https://")) {
							errorMessage =
									errorMessage
											.substring(errorMessage
													.indexOf("https://"));
						}
						UserAvatarHelper.getInstance(activity).setAvatarUrl(errorMessage);
						finishOnboarding();
					} else {
						// On failure the dialog is closed and the screen stays, so the user can
						// retry.
						progressDialog.dismiss();
						StringUtil.showToast(
								activity,
								activity.getResources().getString(
										R.string.upload_failed)
										+ " - "
										+ errorMessage);
					}
				}
			});
			upload.upload(avatarUri);
		}
	}

	/**
	 * Marks the user info as confirmed on the server without waiting for a reply. It then
	 * refreshes the cached avatar and returns RESULT_OK to the caller. progressDialog must already
	 * exist.
	 */
	final void finishOnboarding() {
		new UpdateUserSettingAction(activity).updateSetting("confirmed_userinfo", true, null);
		UserAvatarHelper.getInstance(activity).refresh();
		progressDialog.dismiss();
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}

	@Override
	public void onConnected(Bundle bundle) {

	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

	}

	@Override
	public void
	onRequestPermissionsResult(int requestCode,
							   @NonNull String[] permissions,
							   @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Only a denied storage request shows the explanation task. A grant does nothing more
		// here, so the user taps the avatar again to open the source dialog.
		if (requestCode == StringUtil.REQUEST_STORAGE && grantResults.length > 0 &&
				grantResults[0] != PackageManager.PERMISSION_GRANTED)
			new PermissionRequestTask(activity, PermissionRequestTask.STORAGE).show();
	}
}
