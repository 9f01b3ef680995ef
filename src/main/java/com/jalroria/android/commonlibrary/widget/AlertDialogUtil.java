/*
 * Builds and shows Android alert dialogs in one of two looks, chosen by the global
 * ChangeSkinResource.isUseNewSkin flag. With the flag set, the public createDialog variants
 * inflate the custom_dialog_new_skin layout through commonCreatDialogCustomView and wrap it with
 * createAlertDialogUseBuilder. They then show it, wire up to three layout buttons to a DialogEvent
 * and set the window width. Without the flag, they use the stock AlertDialog.Builder and, after
 * show(), restyle the title, message and buttons through setAllTextsize, which reaches into the
 * framework's private fields by reflection. Each dialog is shown before the styling steps run,
 * since the stock title, message and button views are only created when a dialog is first shown.
 */
package com.jalroria.android.commonlibrary.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalroria.android.commonlibrary.R;
import com.jalroria.android.commonlibrary.changeskin.ChangeSkinResource;
import com.jalroria.android.commonlibrary.util.DensityHelper;

import java.lang.reflect.Field;

import org.apache.commons.lang3.StringUtils;

public class AlertDialogUtil {

	/**
	 * 弹出带有自定义View和三个按钮的新皮肤Dialog
	 */
	public static AlertDialog creatDialogCustomView_newSkin(Context context, Activity activity, CharSequence title, CharSequence message,
			CharSequence button1, CharSequence button2, CharSequence button3, final DialogEvent event, View customview, boolean isCancelable) {
		// Shows a new-skin dialog with up to three caller-labelled buttons, where a blank label
		// hides its button. The first button fires execute-style callbacks and the second
		// custom-style ones, but both pass selfDismiss false, so they call executeUnDismiss or
		// customUnDismiss and leave closing to the DialogEvent; with a null event they do nothing
		// when tapped. The third button cancels and always dismisses, and only its wrapper layout
		// is passed, so only that wrapper collapses on a blank label.
		View dialogCustomView = commonCreatDialogCustomView(context, title, message, customview);
		Button custom_dialog_button_ok = dialogCustomView.findViewById(R.id.custom_dialog_button_1);
		Button custom_dialog_button_custom = dialogCustomView.findViewById(R.id.custom_dialog_button_2);
		Button custom_dialog_button_cancel = dialogCustomView.findViewById(R.id.custom_dialog_button_3);
		LinearLayout custom_dialog_button_custom_layout = dialogCustomView.findViewById(R.id.custom_dialog_button_3_layout);
		AlertDialog dialog = createAlertDialogUseBuilder(context, activity, isCancelable, dialogCustomView);
		dialog.show();
		setCommonDialogCustomViewButton(custom_dialog_button_ok, null, button1, event, 1, dialog, false);
		setCommonDialogCustomViewButton(custom_dialog_button_custom, null, button2, event, 3, dialog, false);
		setCommonDialogCustomViewButton(custom_dialog_button_cancel, custom_dialog_button_custom_layout, button3, event, 2, dialog, true);
		setAlertDialogWith(context, dialog);
		return dialog;
	}

	/**
	 * 弹出带有自定义View的Dialog
	 * 
	 * @param context
	 * @param title
	 * @param customView
	 * @param event
	 */
	public static AlertDialog createDialog(Context context, String title, View customView, final DialogEvent event) {
		AlertDialog dialog = null;
		// On the new skin the empty message hides the message text so only the custom view shows;
		// the six-argument helper casts context to Activity, so callers on this path must pass an
		// Activity.
		if (ChangeSkinResource.isUseNewSkin) {
			dialog = creatDialogCustomView(context, title, "", event, customView, true);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			// Stock path: both buttons call back into event before dismissing. The builder is
			// cancelable by default, so back or outside taps close the dialog without either
			// callback.
			builder.setTitle(title).setView(customView).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					event.execute();
					dialog.dismiss();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					event.cancel();
					dialog.dismiss();
				}
			});
			dialog = builder.create();
			dialog.show();
			// Runs after show() because setAllTextsize reads the title, message and button views
			// that the dialog only creates when first shown.
			setAllTextsize(context, dialog);
		}
		return dialog;
	}

	/**
	 * Same as the custom-view createDialog but not cancelable on either path, so the dialog closes
	 * only through its buttons.
	 */
	public static AlertDialog createDialogIrrevocable(Context context, String title, View customView,
			final DialogEvent event) {
		AlertDialog dialog = null;
		if (ChangeSkinResource.isUseNewSkin) {
			dialog = creatDialogCustomView(context, title, "", event, customView, false);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(title).setCancelable(false).setView(customView).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					event.execute();
					dialog.dismiss();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					event.cancel();
					dialog.dismiss();
				}
			});
			dialog = builder.create();
			dialog.show();
			setAllTextsize(context, dialog);
		}
		return dialog;
	}

	public static AlertDialog createDialog(Context context, CharSequence title, CharSequence message, DialogEvent event) {
		// Passes a null activity, so the builder falls back to context.
		return createDialog(context, null, title, message, event);
	}

	/**
	 * 创建一个Dialog
	 * 
	 * @param context
	 * @param title
	 * @param event
	 */
	public static AlertDialog createDialog(Context context, Activity activity, CharSequence title, CharSequence message, final DialogEvent event) {
		AlertDialog dialog = null;
		if (ChangeSkinResource.isUseNewSkin) {
			// On the new skin the fixed labels 确定 and 取消 are bound to execute and cancel, and the
			// empty third label hides the custom button.
			dialog = creatDialogCustomView(context, activity, title, message, event, null, true);
		} else {
			AlertDialog.Builder builder = null;
			// A given activity is preferred over context as the builder's context.
			if (activity == null) {

				builder = new AlertDialog.Builder(context);
			} else {

				builder = new AlertDialog.Builder(activity);
			}
			builder.setTitle(title).setCancelable(true).setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					event.execute();
					dialog.dismiss();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					event.cancel();
					dialog.dismiss();
				}
			});
			dialog = builder.create();
			dialog.show();
			setAllTextsize(context, dialog);
		}
		return dialog;
	}

	/**
	 * Non-cancelable message dialog; on the new skin it casts context to Activity, unlike the
	 * overload that takes an activity.
	 */
	public static AlertDialog createDialogIrrevocable(Context context, CharSequence title, CharSequence message, final DialogEvent event) {
		AlertDialog dialog = null;
		if (ChangeSkinResource.isUseNewSkin) {
			dialog = creatDialogCustomView(context, title, message, event, null, false);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(title).setCancelable(false).setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					event.execute();
					dialog.dismiss();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					event.cancel();
					dialog.dismiss();
				}
			});
			dialog = builder.create();
			dialog.show();
			setAllTextsize(context, dialog);
		}
		return dialog;
	}

	public static void createDialog(Context context, CharSequence title, CharSequence message) {
		// Passes a null activity, so the builder falls back to context.
		createDialog(context, null, title, message);
	}

	/**
	 * 自定义创建一个dialog
	 * 
	 * @param context
	 * @param title
	 * @param message
	 */
	public static void createDialog(Context context, Activity activity, CharSequence title, CharSequence message) {
		// A null context shows nothing. The single 关闭 button only closes the dialog: on the new
		// skin it is wired with a null event, and the six-argument button helper still dismisses
		// when event is null.
		if (context != null) {
			AlertDialog dialog;
			if (ChangeSkinResource.isUseNewSkin) {
				creatDialogCustomView(context, activity, title, message, "关闭", null, null, false);
			} else {
				AlertDialog.Builder builder = null;
				if (activity == null) {
					builder = new AlertDialog.Builder(context);
				} else {
					builder = new AlertDialog.Builder(activity);
				}
				builder.setCancelable(false);
				builder.setTitle(title);
				builder.setMessage(message);
				builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog = builder.create();
				dialog.show();
				setAllTextsize(context, dialog);
			}
		}
	}

	/**
	 * One-button, non-cancelable dialog with a caller-supplied label. On the stock path the dialog
	 * is dismissed before event.execute() runs, so the callback sees a closed dialog.
	 */
	public static void createDialog(Context context, CharSequence title, CharSequence message, final String buttonText, final DialogEvent event) {
		if (context != null) {
			AlertDialog dialog;
			if (ChangeSkinResource.isUseNewSkin) {
				creatDialogCustomView(context, title, message, buttonText, event, null, false);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setCancelable(false);
				builder.setTitle(title);
				builder.setMessage(message);
				builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						event.execute();
					}
				});
				dialog = builder.create();
				dialog.show();
				setAllTextsize(context, dialog);
			}
		}
	}

	/**
	 * Prefers activity over context when one is given. The dialog is created but not shown, so
	 * callers show it themselves before wiring buttons and setting the width.
	 */
	public static AlertDialog createAlertDialogUseBuilder(Context context, Activity activity, boolean isCancelable, View dialogCustomView) {
		AlertDialog.Builder builder = null;
		if (activity == null) {
			builder = new AlertDialog.Builder(context);
		} else {
			builder = new AlertDialog.Builder(activity);
		}
		builder.setCancelable(isCancelable).setView(dialogCustomView);
		return builder.create();
	}

	/**
	 * A non-blank label shows the button and its wrapper; StringUtils.isNotBlank treats null,
	 * empty and whitespace-only text as blank and hides both. A tap maps event_style 1 to execute,
	 * 2 to cancel and 3 to custom, then always dismisses, even when event is null or the style is
	 * none of these.
	 */
	public static void setCommonDialogCustomViewButton(Button button, View button_layout, CharSequence button_text, final DialogEvent event,
			final int event_style, AlertDialog dialog) {
		if (StringUtils.isNotBlank(button_text)) {
			if (button_layout != null) {
				button_layout.setVisibility(View.VISIBLE);
			}
			button.setVisibility(View.VISIBLE);
			button.setText(button_text);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (event != null && event_style == 1) {
						event.execute();
					} else if (event != null && event_style == 2) {
						event.cancel();
					} else if (event != null && event_style == 3) {
						event.custom();
					}
					dialog.dismiss();
				}
			});
		} else {
			button.setVisibility(View.GONE);

			if (button_layout != null) {
				button_layout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Uses the same visibility rule. Style 2 always cancels and dismisses. Styles 1 and 3 dismiss
	 * here only when selfDismiss is true; otherwise they hand the dialog to executeUnDismiss or
	 * customUnDismiss and leave it open. With a null event or any other style a tap does nothing
	 * and the dialog stays open.
	 */
	public static void setCommonDialogCustomViewButton(Button button, LinearLayout button_layout, CharSequence button_text, final DialogEvent event,
			final int event_style, AlertDialog dialog, boolean selfDismiss) {
		if (StringUtils.isNotBlank(button_text)) {
			if (button_layout != null) {
				button_layout.setVisibility(View.VISIBLE);
			}
			button.setVisibility(View.VISIBLE);
			button.setText(button_text);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (event != null && event_style == 1) {

						if (selfDismiss) {
							event.execute();
							dialog.dismiss();
						} else {
							event.executeUnDismiss(dialog);
						}
					} else if (event != null && event_style == 2) {
						event.cancel();
						dialog.dismiss();
					} else if (event != null && event_style == 3) {
						if (selfDismiss) {
							event.custom();
							dialog.dismiss();
						} else {
							event.customUnDismiss(dialog);
						}
					}
				}
			});
		} else {
			button.setVisibility(View.GONE);

			if (button_layout != null) {
				button_layout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Here layout button 2 is the cancel button and button 3 the custom one, the reverse of the
	 * mapping in creatDialogCustomView_newSkin. Each button's wrapper is passed, so a blank label
	 * collapses the wrapper as well as the button.
	 */
	public static void setCommonDialogCustomViewButtons(View dialogCustomView, CharSequence button1_val, CharSequence button2_val,
			CharSequence button3_val, final DialogEvent event, AlertDialog dialog) {
		Button custom_dialog_button_ok = dialogCustomView.findViewById(R.id.custom_dialog_button_1);
		Button custom_dialog_button_cancel = dialogCustomView.findViewById(R.id.custom_dialog_button_2);
		Button custom_dialog_button_custom = dialogCustomView.findViewById(R.id.custom_dialog_button_3);
		LinearLayout custom_dialog_button_3_layout = dialogCustomView.findViewById(R.id.custom_dialog_button_3_layout);
		CardView custom_dialog_button_2_layout = dialogCustomView.findViewById(R.id.custom_dialog_button_2_layout);
		CardView custom_dialog_button_1_layout = dialogCustomView.findViewById(R.id.custom_dialog_button_1_layout);

		setCommonDialogCustomViewButton(custom_dialog_button_ok, custom_dialog_button_1_layout, button1_val, event, 1,
				dialog);

		setCommonDialogCustomViewButton(custom_dialog_button_cancel, custom_dialog_button_2_layout, button2_val, event, 2,
				dialog);

		setCommonDialogCustomViewButton(custom_dialog_button_custom, custom_dialog_button_3_layout, button3_val, event, 3,
				dialog);
	}

	public static View commonCreatDialogCustomView(Context context, CharSequence title, CharSequence message, View customview) {
		// Inflated with no parent, so the root's XML layout parameters are dropped; the skin is
		// applied to the whole tree before any text is set.
		View dialogCustomView = LayoutInflater.from(context).inflate(R.layout.custom_dialog_new_skin, null);
		ChangeSkinResource.getInstance().startChangeLayoutSkin(dialogCustomView);
		TextView custom_dialog_title = dialogCustomView.findViewById(R.id.custom_dialog_title);
		// A blank title or message hides its TextView rather than leaving an empty line.
		if (StringUtils.isNotBlank(title)) {
			custom_dialog_title.setVisibility(View.VISIBLE);
			custom_dialog_title.setText(title);
		} else {
			custom_dialog_title.setVisibility(View.GONE);
		}
		TextView custom_dialog_content_msg = dialogCustomView.findViewById(R.id.custom_dialog_content_msg);
		if (StringUtils.isNotBlank(message)) {
			custom_dialog_content_msg.setVisibility(View.VISIBLE);
			custom_dialog_content_msg.setText(message);
		} else {
			custom_dialog_content_msg.setVisibility(View.GONE);
		}

		LinearLayout custom_dialog_content_customview = dialogCustomView.findViewById(R.id.custom_dialog_content_customview);

		// The custom view is appended to the container, and addView throws if that view already
		// has a parent, so callers must pass a detached view.
		if (customview != null) {
			custom_dialog_content_customview.addView(customview);
		}
		return dialogCustomView;
	}

	private static AlertDialog creatDialogCustomView(Context context, CharSequence title, CharSequence message, final DialogEvent event,
			View customview, boolean isCancelable) {
		// Casts context to Activity, so a non-Activity context such as the application context
		// throws ClassCastException here.
		return creatDialogCustomView(context, (Activity) context, title, message, event, customview, isCancelable);
	}

	private static AlertDialog creatDialogCustomView(Context context, Activity activity, CharSequence title, CharSequence message,
			final DialogEvent event, View customview, boolean isCancelable) {
		View dialogCustomView = commonCreatDialogCustomView(context, title, message, customview);
		AlertDialog dialog = createAlertDialogUseBuilder(context, activity, isCancelable, dialogCustomView);
		dialog.show();
		// Fixed labels: the first button reads 确定 and executes, the second reads 取消 and cancels,
		// and the empty third label hides the custom button and its wrapper.
		setCommonDialogCustomViewButtons(dialogCustomView, "确定", "取消", "", event, dialog);
		setAlertDialogWith(context, dialog);
		return dialog;
	}

	private static AlertDialog creatDialogCustomView(Context context, CharSequence title, CharSequence message, CharSequence button1, final DialogEvent event,
			View customview, boolean isCancelable) {
		return creatDialogCustomView(context, (Activity) context, title, message, button1, event, customview, isCancelable);
	}

	private static AlertDialog creatDialogCustomView(Context context, Activity activity, CharSequence title, CharSequence message, CharSequence button1,
			final DialogEvent event, View customview, boolean isCancelable) {
		View dialogCustomView = commonCreatDialogCustomView(context, title, message, customview);
		AlertDialog dialog = createAlertDialogUseBuilder(context, activity, isCancelable, dialogCustomView);
		dialog.show();
		// Only button1 has text, so the second and third buttons and their wrappers are hidden.
		setCommonDialogCustomViewButtons(dialogCustomView, button1, "", "", event, dialog);
		setAlertDialogWith(context, dialog);
		return dialog;
	}

	public static SpannableStringBuilder addTextStyle(Context context, CharSequence string, int style) {
		// Blank input, including whitespace-only text, becomes empty. The span covers the whole
		// text: for "abc" it runs from 0 to 3, and for empty input from 0 to 0.
		SpannableStringBuilder stringSpan = new SpannableStringBuilder(StringUtils.isBlank(string) ? "" : string);
		stringSpan.setSpan(new TextAppearanceSpan(context, style), 0, stringSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return stringSpan;
	}

	/**
	 * 创建一个自定义事件源
	 * 
	 */
	public static abstract class DialogEvent {
		/**
		 * Each callback is a no-op, so subclasses override only those their buttons use. Which
		 * callback a button fires depends on the event_style and selfDismiss values passed to
		 * setCommonDialogCustomViewButton.
		 */
		public void execute() {

		}

		public void cancel() {

		}

		public void custom() {

		}

		/**
		 * Receives the dialog because the caller does not dismiss after it, so the subclass
		 * decides when to close.
		 */
		public void executeUnDismiss(AlertDialog dialog) {

		}

		public void customUnDismiss(AlertDialog dialog) {

		}
	}

	/**
	 * Looks up the custom_dialog_width dimen by name in the app's package. If it is missing,
	 * getIdentifier returns 0 and the size lookup throws, which is caught and printed, leaving the
	 * default width. Unlike setAllTextsize, this width is not clamped to the screen.
	 */
	public static void setAlertDialogWith(Context context, AlertDialog dialog) {
		try {
			int dialog_width = context.getResources().getDimensionPixelSize(
					context.getResources().getIdentifier("custom_dialog_width", "dimen", context.getPackageName()));
			dialog.getWindow().setLayout(dialog_width, LayoutParams.WRAP_CONTENT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setAllTextsize(Context context, AlertDialog dialog) {
		try {
			int dialog_width = context.getResources().getDimensionPixelSize(
					context.getResources().getIdentifier("custom_dialog_width", "dimen", context.getPackageName()));
			int screenWidth = DensityHelper.getScreentWidth(context);
			// Clamps the width to the screen: a dimen of 600 against a screen width of 480 gives
			// 480.
			if (dialog_width > screenWidth){

				dialog_width = screenWidth;
			}
			dialog.getWindow().setLayout(dialog_width, LayoutParams.WRAP_CONTENT);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The separate try block lets the styling below run even if the width lookup failed. It
		// reads AlertDialog's private mAlert controller and that controller's mTitleView and
		// mMessageView fields; if any field is absent, NoSuchFieldException skips all remaining
		// styling.
		Field mAlert;
		try {
			mAlert = AlertDialog.class.getDeclaredField("mAlert");
			mAlert.setAccessible(true);
			Object mAlertController = mAlert.get(dialog);
			Field mTitle = mAlertController.getClass().getDeclaredField("mTitleView");
			Field mMessage = mAlertController.getClass().getDeclaredField("mMessageView");
			mTitle.setAccessible(true);
			mMessage.setAccessible(true);
			TextView mTtitleView = (TextView) mTitle.get(mAlertController);
			TextView mMessageView = (TextView) mMessage.get(mAlertController);
			if (mTtitleView != null) {
				// The skin_tag string gives a text size and colour, and startChangeLayoutSkin then
				// applies it: 25sp for the title, 21sp for the message and buttons, with the main
				// colour on the positive button.
				mTtitleView.setTag(R.id.skin_tag, "skin#textSizeStyle:25sp;textColor:text_color_black");
				ChangeSkinResource.getInstance().startChangeLayoutSkin(mTtitleView);
			}
			if (mMessageView != null) {

				mMessageView.setTag(R.id.skin_tag, "skin#textSizeStyle:21sp;textColor:text_color_black");
				ChangeSkinResource.getInstance().startChangeLayoutSkin(mMessageView);
			}
			// getButton returns null for buttons the builder never set, such as the negative
			// button of the one-button 关闭 dialog.
			if (dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTag(R.id.skin_tag, "skin#textSizeStyle:21sp;textColor:text_color_maincolor");
				ChangeSkinResource.getInstance().startChangeLayoutSkin(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
			}
			if (dialog.getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
				dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTag(R.id.skin_tag, "skin#textSizeStyle:21sp;textColor:text_color_black");
				ChangeSkinResource.getInstance().startChangeLayoutSkin(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}

	/**
	 * ProgressDialog extends AlertDialog, so setAllTextsize first sets the width and styles the
	 * title, message and buttons; then ProgressDialog's own private message, count and percent
	 * views are styled. All three fields are looked up before any is styled, so one missing field
	 * skips all three.
	 */
	public static void setAllTextsizeForProgressDialog(Context context, ProgressDialog mPbar) {
		setAllTextsize(context, mPbar);

		try {
			Field mMessageView = ProgressDialog.class.getDeclaredField("mMessageView");
			Field mProgressNumber = ProgressDialog.class.getDeclaredField("mProgressNumber");
			Field mProgressPercent = ProgressDialog.class.getDeclaredField("mProgressPercent");
			mMessageView.setAccessible(true);
			mProgressNumber.setAccessible(true);
			mProgressPercent.setAccessible(true);

			TextView messageView = (TextView) mMessageView.get(mPbar);
			TextView progressNumber = (TextView) mProgressNumber.get(mPbar);
			TextView progressPercent = (TextView) mProgressPercent.get(mPbar);
			if (messageView != null) {
				messageView.setTag(R.id.skin_tag, "skin#textSizeStyle:21sp;textColor:text_color_black");
				ChangeSkinResource.getInstance().startChangeLayoutSkin(messageView);
			}

			if (progressNumber != null) {
				progressNumber.setTag(R.id.skin_tag, "skin#textSizeStyle:16sp;textColor:text_color_black");
				ChangeSkinResource.getInstance().startChangeLayoutSkin(progressNumber);

			}
			if (progressPercent != null) {
				progressPercent.setTag(R.id.skin_tag, "skin#textSizeStyle:16sp;textColor:text_color_black");
				ChangeSkinResource.getInstance().startChangeLayoutSkin(progressPercent);
			}

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

}
