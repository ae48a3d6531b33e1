/*
 * Builds the app's popup dialogs from an integer ID and, for most IDs, queues them for display.
 * Every showDialog overload forwards to the six-argument showDialog. Its switch sets the message,
 * title, any inflated checkbox layout and the buttons, then passes the dialog to show, which posts
 * dialog.show() to the shared static handler. Short notices also go through hide, which dismisses
 * them after NORMAL_SHOW_TIME on the same handler and then calls the closed callback. Button
 * presses reach the caller as BUTTON_ codes through the DialogInteraction passed in.
 */
package com.sec.android.widgetapp.ap.hero.kweather.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.touchwiz.widget.TwCheckBox;
import com.sec.android.widgetapp.ap.hero.kweather.R;

/**
 * <p>
 * 팝업 다이얼로그를 생성한다.
 * </p>
 * 
 */
public class CommonDialog {
    /**
     * Shared by show and hide for every dialog, so all show and dismiss work runs in one queue.
     * The no-argument constructor binds it to the Looper of the thread that first initializes this
     * class, so that thread must have a Looper; the callbacks then run on that thread rather than
     * on the caller's.
     */
    public static Handler handler = new Handler();

    /**
     * Dialog IDs, used as case labels in the six-argument showDialog. Each value must differ from
     * the others, because a repeated case label does not compile. The order and gaps of the
     * numbers have no meaning in this class.
     */
    public static final int ERROR_TEXT_INPUT_FAILED = 1001;
    public static final int ERROR_NETWORK_ACCESS_CHECK = 1002;
    public static final int ALREADY_REGISTERED_MESSAGE = 1003;
    public static final int MAXIMUM_ITEM_SAVED_MESSAGE = 1004;

    public static final int REFRESH_MESSAGE = 1006;
    public static final int LOADING_MESSAGE = 1007;
    public static final int NETWORK_CONNECTION_ERROR = 1008;
    public static final int CHANGED_MESSAGE = 1009;
    public static final int DELETED_MESSAGE = 1010;
    public static final int CONFIRM_DST = 1011;
    public static final int CONFIRM_AUTO_REFRESH = 1012;

    public static final int CONFIRM_GPS_LOCATING         = 1013;
    public static final int NOTICE_GPS_TURNED_OFF        = 1014;
    public static final int ERROR_LOCATION_MESSAGE       = 1015;
    public static final int LOCATING_MESSAGE             = 1016;
    public static final int CONFIRM_DATA_ROAMING         = 1017;

    public static final int CONFIRM_VOD_MESSAGE          = 1056;
    
    public static final int CONFIRM_DELETE      = 1018;
    public static final int CONFIRM_ALL_DELETE  = 1019;
    public static final int CONFIRM_DELETE_THEME     = 1051;
    public static final int CONFIRM_ALL_DELETE_THEME     = 1052;


    public static final int CURRENT_LOCATION_EMPTY = 1020;
    public static final int CONFIRM_SENSOR        = 1021;
    public static final int CONFIRM_SENSOR_SETTING        = 1022;
    public static final int NOTIFICATION_INFO_MESSAGE        = 1023;
    public static final int CONFIRM_TOUCH_WIDGET     = 1025;
    public static final int CONFIRM_VERSION_UPDATE     = 1053;

    public static final int NOTICE_GPS_ONLY              = 1024;
    public static final int CONFIRM_UPDATE      = 1054; 
    public static final int CONFIRM_GOTO_SAMSUNGAPPS      = 1057; 
  
    
    /**
     * Codes passed to DialogInteraction.click to say which control closed a dialog. BUTTON_CHECK
     * is only sent as a second call, after POSITIVE or NEGATIVE, when a prechecked R.id.dontshow
     * box is still ticked. The loading dialog's cancel reports 0, which is none of these codes.
     */
    public static final int BUTTON_POSITIVE              = 10;
    public static final int BUTTON_NEGATIVE              = 11;
    public static final int BUTTON_CHECK               = 12;


  
    /**
     * Delay in milliseconds before hide dismisses an auto-closing notice, so each notice stays up
     * for 2000 ms after it is queued.
     */
    private static final int NORMAL_SHOW_TIME = 2000;

    /**
     * Posts dialog.show() to the handler instead of calling it directly, so the show runs on the
     * handler's thread on a later turn of its queue and this method returns before the dialog is
     * visible. If isShow is false or dialog is null, nothing is posted. The same dialog is
     * returned in every case. An exception from show() is swallowed, so a failed display only
     * means that no dialog appears.
     */
    static private AlertDialog show(final AlertDialog dialog, boolean isShow) {
        if (isShow && dialog != null) {
            handler.post(new Runnable() {
                public void run() {
                    try {
                        dialog.show();
                    } catch (Exception e) {
                        // ignored
                    }
                }
            });
        }
        return dialog;
    }
    
    /**
     * Schedules a dismiss followed by the closed callback, time milliseconds later on the same
     * handler. dialog is not null-checked; the callers here only pass dialogs that makeBasicDialog
     * has just built. show posts its job first with no delay and this job is delayed, so the
     * dismiss cannot run before the show.
     */
    static private AlertDialog hide(final AlertDialog dialog, int time, final DialogClosedInteraction interaction) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    // ignored
                }
                // Runs whether or not dismiss threw. This is the only place that calls
                // dialogClosed, so only the auto-closing notices ever report closing through
                // DialogClosedInteraction.
                if (interaction != null)
                    interaction.dialogClosed();                                
            }
        }, time);
        return dialog;
    }
    
    /**
     * Creates the AlertDialog at once and leaves display to show(AlertDialog, boolean). The
     * created dialog is returned even when isShow is false, so a caller can keep it and show it
     * later.
     */
    static private AlertDialog show(AlertDialog.Builder builder, boolean isShow) {
        AlertDialog dialog = builder.create();
        return show(dialog, isShow);
    }
    
    /**
     * Creates, without showing, a dialog that has only a message taken from a string resource. The
     * auto-closing notices use it, and hide dismisses the result later.
     */
    static private AlertDialog makeBasicDialog(Context context, int stringID, int dialogID) {
        AlertDialog dialog = makeBasicDialogBuilder(context, stringID, dialogID).create();
        return dialog;
    }

    /**
     * All members are static, so the private constructor stops instances from being made.
     */
    private CommonDialog() {
    }

    /**
     * Same as the resource version, but takes a message that is already formatted, such as the
     * MAXIMUM_ITEM_SAVED_MESSAGE text built with String.format.
     */
    static private AlertDialog makeBasicDialog(Context context, String message, int dialogID) {
        AlertDialog dialog = makeBasicDialogBuilder(context, message, dialogID).create();
        return dialog;
    }

    /**
     * Returns a builder that has only its message set. dialogID is never read, so the builder is
     * the same for every ID, and callers add the title, custom view and buttons themselves.
     */
    static public AlertDialog.Builder makeBasicDialogBuilder(Context context, int stringID, int dialogID) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(stringID);
        return alertDialogBuilder;
    }

    /**
     * String counterpart of the builder above, used by the delete confirmations whose text depends
     * on num. dialogID is ignored here too.
     */
    static public AlertDialog.Builder makeBasicDialogBuilder(Context context, String message, int dialogID) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(message);
        return alertDialogBuilder;
    }

    /**
     * Builder with no message, for dialogs whose text lives in an inflated view or is set later
     * with setMessage. dialogID is not read.
     */
    static public AlertDialog.Builder makeBasicDialogBuilder(Context context, int dialogID) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        return alertDialogBuilder;
    }

    /**
     * Convenience overloads. Each fills the arguments it lacks with null callbacks, isShow true
     * and num 0, except the boolean overload, which passes its isShow through.
     */
    public static Dialog showDialog(Context context, int dialogID) {
        return showDialog(context, null, null, dialogID, true, 0);
    }
    
    public static Dialog showDialog(Context context, int dialogID, DialogInteraction interaction) {
        return showDialog(context, interaction, null, dialogID, true, 0);
    }

    public static Dialog showDialog(Context context, int dialogID, DialogInteraction interaction, int num) {
        return showDialog(context, interaction, null, dialogID, true, num);
    }

    public static Dialog showDialog(Context context, int dialogID, DialogClosedInteraction interaction) {
        return showDialog(context, null, interaction, dialogID, true, 0);
    }
    
    public static Dialog showDialog(Context context, int dialogID, boolean isShow) {
        return showDialog(context, null, null, dialogID, isShow, 0);
    }
    
    /**
     * Behaves the same as the (context, dialogID, interaction, num) overload; only the parameter
     * order differs.
     */
    public static Dialog showDialog(Context context, int dialogID,  int num, final DialogInteraction interaction) {
        return showDialog(context, interaction, null, dialogID, true, num);
    }
    
    /**
     * interaction receives the button codes; closedInteraction is used only by the auto-closing
     * notices. isShow false builds the dialog without posting it. num is read only by
     * CONFIRM_DELETE and CONFIRM_DELETE_THEME, which put it in the message as a count, and by
     * CONFIRM_TOUCH_WIDGET, which uses it as a table index. The parameters are final because the
     * anonymous listeners capture them.
     */
    public static Dialog showDialog(final Context context, final DialogInteraction interaction, final DialogClosedInteraction closedInteraction,
            int dialogID, boolean isShow, int num) {
        // Stays null when dialogID matches no case, and that null is what the caller gets back,
        // with nothing shown.
        AlertDialog dialog = null;

        switch (dialogID) {

            // This case and the ERROR_NETWORK_ACCESS_CHECK, ALREADY_REGISTERED_MESSAGE,
            // MAXIMUM_ITEM_SAVED_MESSAGE, CHANGED_MESSAGE and DELETED_MESSAGE cases share one
            // pattern. Each builds a dialog with only a message, queues it, and schedules its
            // dismissal and the closed callback after NORMAL_SHOW_TIME. These dialogs have no
            // buttons, so interaction is never called.
            case ERROR_TEXT_INPUT_FAILED:
                dialog = makeBasicDialog(context, R.string.error_text_input_failed, dialogID);
                show(dialog, isShow);
                // hide runs even when isShow is false, so the dismiss and the closed callback are
                // still scheduled for a dialog that was never queued for display.
                hide(dialog, NORMAL_SHOW_TIME, closedInteraction);
                break;
    
            case ERROR_NETWORK_ACCESS_CHECK:
                dialog = makeBasicDialog(context, R.string.error_network_access_check, dialogID);
                show(dialog, isShow);
                hide(dialog, NORMAL_SHOW_TIME, closedInteraction);
                break;
    
            case ALREADY_REGISTERED_MESSAGE:
                dialog = makeBasicDialog(context, R.string.already_registered_message, dialogID);
                show(dialog, isShow);
                hide(dialog, NORMAL_SHOW_TIME, closedInteraction);
                break;
    
            case MAXIMUM_ITEM_SAVED_MESSAGE:
                // String.format fills the resource's format specifier with the constant 10; num is
                // not used here.
                dialog = makeBasicDialog(context,
                        String.format(context.getString(R.string.max_item_saved_message), 10), dialogID);
                show(dialog, isShow);
                hide(dialog, NORMAL_SHOW_TIME, closedInteraction);
                break;
    
            case REFRESH_MESSAGE:
                // alertDialogBuilder is declared here. A switch body is one scope, so
                // NETWORK_CONNECTION_ERROR, CONFIRM_AUTO_REFRESH, NOTICE_GPS_ONLY, CONFIRM_UPDATE,
                // CONFIRM_VERSION_UPDATE, CONFIRM_VOD_MESSAGE and the final case reuse it, and
                // each assigns it before use. The declaration must stay above those cases, or they
                // no longer compile.
                AlertDialog.Builder alertDialogBuilder = CommonDialog.makeBasicDialogBuilder(context, R.string.refresh_message, REFRESH_MESSAGE);
                // The only button has the cancel label, but it is set as the positive button and
                // reports BUTTON_POSITIVE.
                alertDialogBuilder.setPositiveButton(R.string.dialog_cancel_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                        // interaction may be null. Every button listener in this method checks it
                        // first, so a dialog can be shown with no callback, and its buttons then
                        // only close it.
                        if (interaction != null) {
                            interaction.click(BUTTON_POSITIVE);
                        }
                    }
                });
                // Created but not passed to show, so isShow has no effect here and the caller must
                // show the returned dialog itself.
                dialog = alertDialogBuilder.create();
                break;
    
            case LOADING_MESSAGE:
                // ProgressDialog is a subclass of AlertDialog, so the variable dialog can hold it.
                // As with REFRESH_MESSAGE, it is never queued here, and the caller decides when to
                // show and dismiss it.
                ProgressDialog progressDialog = new ProgressDialog(context);
                dialog = progressDialog;
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage(context.getString(R.string.loading_message));
                // Cancelable, so back can cancel it. The cancel listener then calls click(0), a
                // code the caller must handle apart from the BUTTON_ codes.
                progressDialog.setCancelable(true);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {                    
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (interaction != null) {
                            interaction.click(0);
                        }                        
                    }
                });
                break;
    
            case CHANGED_MESSAGE:
                dialog = makeBasicDialog(context, R.string.change_message, dialogID);
                show(dialog, isShow);
                hide(dialog, NORMAL_SHOW_TIME, closedInteraction);
                break;
    
            case NETWORK_CONNECTION_ERROR:
                // Retry reports BUTTON_POSITIVE and cancel reports BUTTON_NEGATIVE. The builder
                // form of show creates the dialog before queueing it.
                alertDialogBuilder = CommonDialog.makeBasicDialogBuilder(context, R.string.message_network_connnection_failed, NETWORK_CONNECTION_ERROR);
                alertDialogBuilder.setPositiveButton(R.string.dialog_retry_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                        if (interaction != null) {
                            interaction.click(BUTTON_POSITIVE);
                        }
                    }
                });
                alertDialogBuilder.setNegativeButton(R.string.dialog_cancel_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                        if (interaction != null) {
                            interaction.click(BUTTON_NEGATIVE);
                        }
                    }
                });
                // The returned dialog is kept even when isShow is false, so the caller can show it
                // later.
                dialog = show(alertDialogBuilder, isShow);
                break;
    
            case DELETED_MESSAGE:
                dialog = makeBasicDialog(context, R.string.delete_message, dialogID);
                show(dialog, isShow);
                hide(dialog, NORMAL_SHOW_TIME, closedInteraction);
                break;
    
            case CONFIRM_DST:
                // The message is the R.string.setting_yes resource, the same string as the
                // positive button's label. The inflated confirm_dst view is shown with it as the
                // dialog's custom content.
                AlertDialog.Builder dstAlertDialogBuilder = makeBasicDialogBuilder(context, R.string.setting_yes, CONFIRM_DST);
                View dst_view = View.inflate(context, R.layout.confirm_dst, null);
                // Tapping the row flips the checkbox. The lookup starts from the clicked row v, so
                // the R.id.dontshow box must be inside the R.id.dontshowtext layout; the later
                // dialogs that use this same wiring have the same requirement.
                final LinearLayout dst_contents = (LinearLayout) dst_view.findViewById(R.id.dontshowtext);
                dst_contents.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TwCheckBox cb = (TwCheckBox) v.findViewById(R.id.dontshow);
                        cb.setChecked(!cb.isChecked());
                    }
                });
                // The box's own click listener has an empty body. Neither button reads the box
                // here, so only POSITIVE or NEGATIVE reaches interaction, whatever the box shows.
                final TwCheckBox cb = (TwCheckBox) dst_view.findViewById(R.id.dontshow);
                cb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                dstAlertDialogBuilder.setView(dst_view);
    
                dstAlertDialogBuilder.setPositiveButton(R.string.setting_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                        if (interaction != null) {
                            interaction.click(BUTTON_POSITIVE);
                        }
                    }
                });
                dstAlertDialogBuilder.setNegativeButton(R.string.setting_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                        if (interaction != null) {
                            interaction.click(BUTTON_NEGATIVE);
                        }
                    }
                });
                dialog = show(dstAlertDialogBuilder, isShow);
                break;
    
            case CONFIRM_AUTO_REFRESH:
                // No message is set. The visible text is the menu_settings_title TextView of the
                // inflated confirm_dst view, which is changed to the data connection string.
                alertDialogBuilder = makeBasicDialogBuilder(context, dialogID);
                alertDialogBuilder.setTitle(R.string.dialog_title_charging);
                View confirm_view = View.inflate(context, R.layout.confirm_dst, null);
                ((TextView) confirm_view.findViewById(R.id.menu_settings_title)).setText(R.string.message_data_connection);
                // Same row-flips-box wiring as CONFIRM_DST. The buttons again report only POSITIVE
                // or NEGATIVE and ignore the box.
                final LinearLayout confirm_contents = (LinearLayout) confirm_view.findViewById(R.id.dontshowtext);
                confirm_contents.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TwCheckBox cb = (TwCheckBox) v.findViewById(R.id.dontshow);
                        cb.setChecked(!cb.isChecked());
                    }
                });
                final TwCheckBox dont_show_check_box = (TwCheckBox) confirm_view.findViewById(R.id.dontshow);
                dont_show_check_box.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                alertDialogBuilder.setView(confirm_view);

                alertDialogBuilder.setPositiveButton(R.string.dialog_ok_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                        if (interaction != null) {
                            interaction.click(BUTTON_POSITIVE);
                        }
                    }
                });
                alertDialogBuilder.setNegativeButton(R.string.dialog_cancel_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                        if (interaction != null) {
                            interaction.click(BUTTON_NEGATIVE);
                        }
                    }
                });

                dialog = show(alertDialogBuilder, isShow);
                break;
    
            case CONFIRM_GPS_LOCATING:
                // Enable reports BUTTON_POSITIVE and cancel reports BUTTON_NEGATIVE. The three
                // cases after this one, for GPS turned off, location error and data roaming, have
                // the same message, title and two-button shape with other strings.
                AlertDialog.Builder locatingAlertDialogBuilder = makeBasicDialogBuilder(context, R.string.inform_enable_current_location, CONFIRM_GPS_LOCATING);
                locatingAlertDialogBuilder.setTitle(R.string.enable_current_location_message);
                locatingAlertDialogBuilder.setPositiveButton(R.string.dialog_enable_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                        if (interaction != null) {
                            interaction.click(BUTTON_POSITIVE);
                        }
                    }
                });
                locatingAlertDialogBuilder.setNegativeButton(R.string.dialog_cancel_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                        if (interaction != null) {
                            interaction.click(BUTTON_NEGATIVE);
                        }
                    }
                });
                dialog = show(locatingAlertDialogBuilder, isShow);
                break;
    
            case NOTICE_GPS_TURNED_OFF:
                AlertDialog.Builder gpsOffAlertDialogBuilder = makeBasicDialogBuilder(context, R.string.notice_gps_turn_off_message, NOTICE_GPS_TURNED_OFF);
                gpsOffAlertDialogBuilder.setTitle(R.string.dialog_title_gps_info);
                // The positive button's label is the settings title string, but the button still
                // reports BUTTON_POSITIVE.
                gpsOffAlertDialogBuilder.setPositiveButton(R.string.menu_settings_title, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                        if (interaction != null) {
                            interaction.click(BUTTON_POSITIVE);
                        }
                    }
                });
                gpsOffAlertDialogBuilder.setNegativeButton(R.string.dialog_cancel_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                        if (interaction != null) {
                            interaction.click(BUTTON_NEGATIVE);
                        }
                    }
                });
                dialog = show(gpsOffAlertDialogBuilder, isShow);
                break;
    
            case ERROR_LOCATION_MESSAGE:
                AlertDialog.Builder locationErrorAlertDialogBuilder = makeBasicDialogBuilder(context, R.string.error_current_location, ERROR_LOCATION_MESSAGE);
                locationErrorAlertDialogBuilder.setTitle(R.string.error_location_message);
                // Retry reports POSITIVE and later reports NEGATIVE, so the caller can tell the
                // two answers apart.
                locationErrorAlertDialogBuilder.setPositiveButton(R.string.dialog_retry_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                        if (interaction != null) {
                            interaction.click(BUTTON_POSITIVE);
                        }
                    }
                });
                locationErrorAlertDialogBuilder.setNegativeButton(R.string.dialog_later_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                        if (interaction != null) {
                            interaction.click(BUTTON_NEGATIVE);
                        }
                    }
                });
                dialog = show(locationErrorAlertDialogBuilder, isShow);
                break;
    
            case CONFIRM_DATA_ROAMING:
                // Yes reports BUTTON_POSITIVE and no reports BUTTON_NEGATIVE; there is no custom
                // view or checkbox.
                AlertDialog.Builder roamingAlertDialogBuilder = makeBasicDialogBuilder(context, R.string.message_data_roaming, CONFIRM_DATA_ROAMING);
                roamingAlertDialogBuilder.setTitle(R.string.dialog_title_data_roaming);
                roamingAlertDialogBuilder.setPositiveButton(R.string.setting_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                        if (interaction != null) {
                            interaction.click(BUTTON_POSITIVE);
                        }
                    }
                });
                roamingAlertDialogBuilder.setNegativeButton(R.string.setting_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                        if (interaction != null) {
                            interaction.click(BUTTON_NEGATIVE);
                        }
                    }
                });
                dialog = show(roamingAlertDialogBuilder, isShow);
                break;
    
            case CONFIRM_DELETE:
                AlertDialog.Builder deleteAlertDialogBuilder;
                // num chooses the message. Above 1, num is formatted into the plural string, so
                // num 3 gives that text with 3 filled in. A num of 0, 1 or any negative value
                // gives the single-item message, and the overloads without num pass 0, so they
                // always get the single-item text.
                if (num > 1) {
                    deleteAlertDialogBuilder = makeBasicDialogBuilder(context,
                            String.format(context.getString(R.string.dialog_cities_deleted), num), dialogID);
                } else {
                    deleteAlertDialogBuilder = makeBasicDialogBuilder(context, context.getString(R.string.dialog_delete_message), dialogID);
                }

                deleteAlertDialogBuilder.setTitle(R.string.menu_delete_title);
                // The title and the positive button's label are both the menu_delete_title string.
                // Positive reports BUTTON_POSITIVE and cancel reports BUTTON_NEGATIVE.
                deleteAlertDialogBuilder.setPositiveButton(R.string.menu_delete_title, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                        if (interaction != null) {
                            interaction.click(BUTTON_POSITIVE);
                        }
                    }
                });
                deleteAlertDialogBuilder.setNegativeButton(R.string.dialog_cancel_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                        if (interaction != null) {
                            interaction.click(BUTTON_NEGATIVE);
                        }
                    }
                });
                dialog = show(deleteAlertDialogBuilder, isShow);
                break;    
                
            case CONFIRM_ALL_DELETE:
                // Confirmation for deleting every entry. num is not read, and the button codes
                // match CONFIRM_DELETE.
                AlertDialog.Builder allDeleteAlertDialogBuilder = makeBasicDialogBuilder(context, R.string.dialog_Entire_cities_deleted, CONFIRM_ALL_DELETE);
                allDeleteAlertDialogBuilder.setTitle(R.string.menu_delete_title);
                allDeleteAlertDialogBuilder.setPositiveButton(R.string.dialog_deleteall_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                        if (interaction != null) {
                            interaction.click(BUTTON_POSITIVE);
                        }
                    }
                });
                allDeleteAlertDialogBuilder.setNegativeButton(R.string.dialog_cancel_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                        if (interaction != null) {
                            interaction.click(BUTTON_NEGATIVE);
                        }
                    }
                });

                dialog = show(allDeleteAlertDialogBuilder, isShow);
                break;
            case CURRENT_LOCATION_EMPTY:
                AlertDialog.Builder emptyAlertDialogBuilder = makeBasicDialogBuilder(context, R.string.dialog_Weather_widget_empty, CURRENT_LOCATION_EMPTY);
                emptyAlertDialogBuilder.setTitle(R.string.dialog_title_gps_info_edit);
                // The positive button carries the disable label and reports BUTTON_POSITIVE.
                emptyAlertDialogBuilder.setPositiveButton(R.string.dialog_disable_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                        if (interaction != null) {
                            interaction.click(BUTTON_POSITIVE);
                        }
                    }
                });
                emptyAlertDialogBuilder.setNegativeButton(R.string.dialog_cancel_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                        if (interaction != null) {
                            interaction.click(BUTTON_NEGATIVE);
                        }
                    }
                });
                // Cancelable, and a cancel such as back is reported as BUTTON_NEGATIVE. The caller
                // therefore gets the same code for the cancel button and for closing the dialog
                // any other way.
                emptyAlertDialogBuilder.setCancelable(true);
                emptyAlertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {                    
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (interaction != null) {
                            interaction.click(BUTTON_NEGATIVE);
                        }                        
                    }
                });
                dialog = show(emptyAlertDialogBuilder, isShow);
                break;
                
            case CONFIRM_SENSOR:
                AlertDialog.Builder sensorAlertDialogBuilder = makeBasicDialogBuilder(context, R.string.dialog_check_sensor_contents, CONFIRM_SENSOR);
                sensorAlertDialogBuilder.setTitle(R.string.dialog_check_sensor_title);
                // The negative button is set before the positive one. The builder places buttons
                // by role, not by the order of the calls, so this order does not change the
                // layout.
                sensorAlertDialogBuilder.setNegativeButton(R.string.dialog_later_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                        if (interaction != null) {
                            interaction.click(BUTTON_NEGATIVE);
                        }
                    }
                });
                sensorAlertDialogBuilder.setPositiveButton(R.string.dialog_check_sensor_set, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                            if (interaction != null) {
                                interaction.click(BUTTON_POSITIVE);
                            }
                    }
                });

                dialog = show(sensorAlertDialogBuilder, isShow);
                break;
                
            case CONFIRM_SENSOR_SETTING:
                // Builder with no message. The explanation is the menu_settings_title TextView of
                // the inflated view, set to the animation-effect string.
                AlertDialog.Builder animationAlertDialogBuilder = makeBasicDialogBuilder(context, CONFIRM_SENSOR_SETTING);
                animationAlertDialogBuilder.setTitle(R.string.dialog_check_sensor_title);
                View animation_view = View.inflate(context, R.layout.confirm_dst, null);
                ((TextView) animation_view.findViewById(R.id.menu_settings_title)).setText(R.string.dialog_check_animation_effect_popup_contents);
                final LinearLayout check_contents = (LinearLayout) animation_view.findViewById(R.id.dontshowtext);
                // The box starts checked. Unlike the earlier dialogs, the row flips the captured
                // check_box directly instead of searching from the clicked view.
                final TwCheckBox check_box = (TwCheckBox) animation_view.findViewById(R.id.dontshow);
                check_box.setChecked(true);
                check_box.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                check_contents.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        check_box.setChecked(!check_box.isChecked());
                    }
                });
                animationAlertDialogBuilder.setView(animation_view);
                // Each button reports its own code first and then, if the box is still checked,
                // sends BUTTON_CHECK in a second click call. For example, OK with the box left
                // checked gives click(10) and then click(12), while OK after unticking gives only
                // click(10). Neither call happens when interaction is null.
                animationAlertDialogBuilder.setNegativeButton(R.string.dialog_cancel_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                        if (interaction != null) {
                            interaction.click(BUTTON_NEGATIVE);
                            if(check_box.isChecked()) {
                                interaction.click(BUTTON_CHECK);                                
                            }
                        }
                    }
                });
                // OK follows the same two-step rule as cancel: BUTTON_POSITIVE first, then
                // BUTTON_CHECK only if check_box is checked.
                animationAlertDialogBuilder.setPositiveButton(R.string.dialog_ok_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                            if (interaction != null) {
                                interaction.click(BUTTON_POSITIVE);
                                if(check_box.isChecked()) {
                                    interaction.click(BUTTON_CHECK);                                    
                                }
                            }
                    }
                });

                dialog = show(animationAlertDialogBuilder, isShow);
                break;

            case NOTICE_GPS_ONLY:
                alertDialogBuilder = CommonDialog.makeBasicDialogBuilder(context, R.string.notice_accurate_location_detection_msg, NOTICE_GPS_ONLY);
                alertDialogBuilder.setTitle(R.string.dialog_title_gps_info);
                // The inflated view's menu_settings_title TextView is hidden, so the dialog shows
                // the message, the row and the box, which starts checked.
                View confirm_dialog = View.inflate(context, R.layout.confirm_dst, null);
                ((TextView) confirm_dialog.findViewById(R.id.menu_settings_title)).setVisibility(View.GONE);
                
                final LinearLayout dont_check = (LinearLayout) confirm_dialog.findViewById(R.id.dontshowtext);
                final TwCheckBox dont_show = (TwCheckBox) confirm_dialog.findViewById(R.id.dontshow);
                dont_show.setChecked(true);
                dont_show.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                dont_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dont_show.setChecked(!dont_show.isChecked());
                    }
                });
                
                alertDialogBuilder.setView(confirm_dialog);
                // Only OK adds BUTTON_CHECK when the box is checked. The negative button, labelled
                // with the settings title, reports BUTTON_NEGATIVE alone, whatever the box shows.
                alertDialogBuilder.setPositiveButton(R.string.dialog_ok_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                        if (interaction != null) {
                            interaction.click(BUTTON_POSITIVE);
                            if(dont_show.isChecked()) {
                                interaction.click(BUTTON_CHECK);                                
                            }                            
                        }
                    }
                });
                alertDialogBuilder.setNegativeButton(R.string.menu_settings_title, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                        if (interaction != null) {
                            interaction.click(BUTTON_NEGATIVE);
                        }
                    }
                });
                
                dialog = show(alertDialogBuilder, isShow);
                break;
                
            case CONFIRM_UPDATE:
                // There is only a positive button. Closing the dialog any other way, such as with
                // back, reports nothing, because no cancel listener is set, and the box's state is
                // never read.
                alertDialogBuilder = makeBasicDialogBuilder(context, dialogID);
                alertDialogBuilder.setTitle(R.string.themelist_update_title);
                View confirm_view_alert = View.inflate(context, R.layout.confirm_dst, null);
                ((TextView) confirm_view_alert.findViewById(R.id.menu_settings_title)).setText(R.string.connecting_via_mobile_network_incur_addtional_charges);
                final LinearLayout confirm_contents_alert = (LinearLayout) confirm_view_alert.findViewById(R.id.dontshowtext);
                confirm_contents_alert.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TwCheckBox cb = (TwCheckBox) v.findViewById(R.id.dontshow);
                        cb.setChecked(!cb.isChecked());
                    }
                });
                final TwCheckBox dont_show_check_box_alert = (TwCheckBox) confirm_view_alert.findViewById(R.id.dontshow);
                dont_show_check_box_alert.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                alertDialogBuilder.setView(confirm_view_alert);

                alertDialogBuilder.setPositiveButton(R.string.dialog_ok_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                        if (interaction != null) {
                            interaction.click(BUTTON_POSITIVE);
                        }
                    }
                });


                dialog = show(alertDialogBuilder, isShow);
                break;
                
            case CONFIRM_TOUCH_WIDGET:
                // Table indexed by num: indices 0 to 5 give 0, 1, 3, 6, 12 and 24, so num 3 puts 6
                // into the message. num 1 uses its own string and never reads the table. Any num
                // outside 0 to 5 makes updateTimeArray[num] throw ArrayIndexOutOfBoundsException.
                int updateTimeArray[] = new int[6];
                updateTimeArray[0] = 0;
                updateTimeArray[1] = 1;
                updateTimeArray[2] = 3;
                updateTimeArray[3] = 6;
                updateTimeArray[4] = 12;
                updateTimeArray[5] = 24;

                String summaryTitle = null;
                if (num == 1) {
                    summaryTitle = context.getString(R.string.notification_touch_widget_popup_content_for_one_hour_interval);
                } else {
                    // getString fills the resource's format specifier with the table value. The
                    // overloads without num pass 0, so this message then contains 0.
                    summaryTitle = context.getString(R.string.notification_touch_widget_popup_content, updateTimeArray[num]);
                }
                AlertDialog.Builder notificationDialogBuilder = makeBasicDialogBuilder(context, CONFIRM_TOUCH_WIDGET);
                notificationDialogBuilder.setTitle(R.string.dialog_title_charging);
                // Sets the message on a builder that was created without one.
                notificationDialogBuilder.setMessage(summaryTitle);

                // The single OK button reports BUTTON_POSITIVE. There is no negative button and no
                // cancel listener.
                notificationDialogBuilder.setPositiveButton(R.string.dialog_ok_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                            if (interaction != null) {
                                interaction.click(BUTTON_POSITIVE);
                            }
                    }
                });

                dialog = show(notificationDialogBuilder, isShow);
                break;

            case CONFIRM_DELETE_THEME:
                AlertDialog.Builder deleteAlertDialogBuilder_theme;
                // Same count rule as CONFIRM_DELETE, with the theme strings: num above 1 is
                // formatted into the message, and any other value gives the single-item text.
                if (num > 1) {
                    deleteAlertDialogBuilder_theme = makeBasicDialogBuilder(context,
                            String.format(context.getString(R.string.dialog_cities_deleted_theme), num), dialogID);
                } else {
                    deleteAlertDialogBuilder_theme = makeBasicDialogBuilder(context, context.getString(R.string.dialog_delete_message_theme), dialogID);
                }

                deleteAlertDialogBuilder_theme.setTitle(R.string.menu_delete_title);
                deleteAlertDialogBuilder_theme.setPositiveButton(R.string.menu_delete_title, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                        if (interaction != null) {
                            interaction.click(BUTTON_POSITIVE);
                        }
                    }
                });
                deleteAlertDialogBuilder_theme.setNegativeButton(R.string.dialog_cancel_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                        if (interaction != null) {
                            interaction.click(BUTTON_NEGATIVE);
                        }
                    }
                });
                dialog = show(deleteAlertDialogBuilder_theme, isShow);
                break;

            case CONFIRM_ALL_DELETE_THEME:
                // Theme version of CONFIRM_ALL_DELETE, with the same button labels and codes. num
                // is not read.
                AlertDialog.Builder allDeleteAlertDialogBuilder_theme = makeBasicDialogBuilder(context, R.string.dialog_Entire_cities_deleted_theme, CONFIRM_ALL_DELETE_THEME);
                allDeleteAlertDialogBuilder_theme.setTitle(R.string.menu_delete_title);
                allDeleteAlertDialogBuilder_theme.setPositiveButton(R.string.dialog_deleteall_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                        if (interaction != null) {
                            interaction.click(BUTTON_POSITIVE);
                        }
                    }
                });
                allDeleteAlertDialogBuilder_theme.setNegativeButton(R.string.dialog_cancel_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                        if (interaction != null) {
                            interaction.click(BUTTON_NEGATIVE);
                        }
                    }
                });

                dialog = show(allDeleteAlertDialogBuilder_theme, isShow);
                break; 
                
            case CONFIRM_VERSION_UPDATE:
                alertDialogBuilder = makeBasicDialogBuilder(context, dialogID);
                alertDialogBuilder.setTitle(R.string.themelist_version_update_title);
                // Inflates confirm_update instead of confirm_dst. That layout must still contain
                // menu_settings_title, dontshowtext and dontshow, with the box inside the row, for
                // the casts and the row toggle to work.
                View confirm_view_ver = View.inflate(context, R.layout.confirm_update, null);
                ((TextView) confirm_view_ver.findViewById(R.id.menu_settings_title)).setText(R.string.themelist_version_update);
                final LinearLayout confirm_contents_ver = (LinearLayout) confirm_view_ver.findViewById(R.id.dontshowtext);
                confirm_contents_ver.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TwCheckBox cb = (TwCheckBox) v.findViewById(R.id.dontshow);
                        cb.setChecked(!cb.isChecked());
                    }
                });
                final TwCheckBox dont_show_check_box_ver = (TwCheckBox) confirm_view_ver.findViewById(R.id.dontshow);
                dont_show_check_box_ver.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                alertDialogBuilder.setView(confirm_view_ver);

                // OK reports BUTTON_POSITIVE and cancel reports BUTTON_NEGATIVE. The box's state
                // is not passed on.
                alertDialogBuilder.setPositiveButton(R.string.dialog_ok_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                        if (interaction != null) {
                            interaction.click(BUTTON_POSITIVE);
                        }
                    }
                });

                alertDialogBuilder.setNegativeButton(R.string.dialog_cancel_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                        if (interaction != null) {
                            interaction.click(BUTTON_NEGATIVE);
                        }
                    }
                });

                dialog = show(alertDialogBuilder, isShow);
                break;
                
            case CONFIRM_VOD_MESSAGE:
                alertDialogBuilder = makeBasicDialogBuilder(context, dialogID);
                alertDialogBuilder.setTitle(R.string.dialog_title_charging);
                // The view's text joins the mobile-network charges string and the continue string
                // with one space between them.
                View confirm_vod_alert = View.inflate(context, R.layout.confirm_dst, null);
                ((TextView) confirm_vod_alert.findViewById(R.id.menu_settings_title)).setText(context.getString(R.string.connecting_via_mobile_network_incur_addtional_charges)
                 + " " + context.getString(R.string.pop_continue));
                final LinearLayout confirm_vod = (LinearLayout) confirm_vod_alert.findViewById(R.id.dontshowtext);
                confirm_vod.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TwCheckBox cb = (TwCheckBox) v.findViewById(R.id.dontshow);
                        cb.setChecked(!cb.isChecked());
                    }
                });
                final TwCheckBox vod = (TwCheckBox) confirm_vod_alert.findViewById(R.id.dontshow);
                vod.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                alertDialogBuilder.setView(confirm_vod_alert);
                // Yes reports BUTTON_POSITIVE and no reports BUTTON_NEGATIVE. The checkbox here,
                // like those in most of these dialogs, is not read by either button.
                alertDialogBuilder.setPositiveButton(R.string.setting_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                        if (interaction != null) {
                            interaction.click(BUTTON_POSITIVE);
                        }
                    }
                });
                alertDialogBuilder.setNegativeButton(R.string.setting_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                        if (interaction != null) {
                            interaction.click(BUTTON_NEGATIVE);
                        }
                    }
                });

                dialog = show(alertDialogBuilder, isShow);
                break;
                
            case CONFIRM_GOTO_SAMSUNGAPPS:
                alertDialogBuilder = makeBasicDialogBuilder(context, dialogID);
                alertDialogBuilder.setTitle(R.string.goto_apps_update_title);
                
                // This layout is used without any checkbox wiring; only its menu_settings_title
                // text is set.
                View goto_apps = View.inflate(context, R.layout.gotoapps_dialog, null);
                ((TextView)goto_apps.findViewById(R.id.menu_settings_title)).setText(R.string.goto_apps);


                alertDialogBuilder.setView(goto_apps);
                
                // Now reports BUTTON_POSITIVE and later reports BUTTON_NEGATIVE.
                alertDialogBuilder.setPositiveButton(R.string.goto_apps_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                        if (interaction != null) {
                            interaction.click(BUTTON_POSITIVE);
                        }
                    }
                });
                
                alertDialogBuilder.setNegativeButton(R.string.goto_apps_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                        if (interaction != null) {
                            interaction.click(BUTTON_NEGATIVE);
                        }
                    }
                });

                dialog = show(alertDialogBuilder, isShow);
                break;
                
        }

        // null when dialogID matched no case. A queued dialog may not be on screen yet, because
        // show only posted the call.
        return dialog;
    }
}
