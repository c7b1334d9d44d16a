/*
 * Static helpers that turn a notice into one of the app's simple dialogs. Each call builds a new
 * dialog and shows it at once, and no state is kept between calls. Plain notices go to the info
 * dialog, questions with buttons to the message dialog, and choices to the list dialog;
 * displayDialog maps the message dialog's boolean answer onto one of two optional actions.
 */
package driver.insoftdev.androidpassenger.managers.notification;

import java.util.ArrayList;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.interfaces.IntegerCallback;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.userInterface.dialogs.simple.SimpleInfoDialog;
import driver.insoftdev.androidpassenger.userInterface.dialogs.simple.SimpleListDialog;
import driver.insoftdev.androidpassenger.userInterface.dialogs.simple.SimpleMessageDialog;

/**
 * Notices for the user, shown as the app's simple dialogs on the default activity.
 */
public class GlobalNotifier {

    public static void displayInfoMessage(String message) {
        new SimpleInfoDialog().showInfo(null, message, null);
    }

    public static void displayWarningMessage(String message) {
        // Uses the generic show with an exclamation-circle glyph in the controls colour, instead
        // of the showInfo or showFail styles.
        new SimpleInfoDialog().show(R.string.fa_exclamation_circle_solid, ColorManager.controlsColor, null, message, null);
    }

    public static void displayUserMessage(String message) {
        // Makes the same call as displayInfoMessage.
        new SimpleInfoDialog().showInfo(null, message, null);
    }

    /** A null cancel title gives a single button. */
    public static void displayUserMessage(String title, String message, String confirm, String cancel) {
        new SimpleMessageDialog().show(title, message, confirm, cancel, null);
    }

    public static void displayUserFailMessage(String message) {
        new SimpleInfoDialog().showFail(null, message, null);
    }

    /** The callback gets the index of the chosen option. */
    public static void displayListPicker(String title, ArrayList<String> options, IntegerCallback callback) {
        new SimpleListDialog().show(title, options, callback);
    }

    public static void displayDialog(String title, String message, String confirm, String cancel, SQResult onConfirm, SQResult onCancel) {
        new SimpleMessageDialog().show(title, message, confirm, cancel, confirmed -> {
            // True picks onConfirm and false picks onCancel; a null action for the chosen side is
            // skipped, so either may be left out.
            SQResult action = confirmed ? onConfirm : onCancel;
            if (action != null) action.onComplete();
        });
    }
}
