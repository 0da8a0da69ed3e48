/*
 * Shows a single-choice sleep-timer dialog and writes the chosen length in milliseconds to the
 * activity-scoped PlayerViewModel it shares with MainActivity. onCreate fetches that view model
 * and picks a light or dark dialog theme from its light toggle, onCreateDialog preselects the
 * current duration, and onClick stores the pick and dismisses.
 */
package com.evvano.lullabies;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.lifecycle.ViewModelProvider;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class TimerDialogFragment extends AppCompatDialogFragment implements DialogInterface.OnClickListener {

    public static final String TAG = "TimerDialogFragment";
    /**
     * Positions must line up with the entries of R.array.sleep_timer, because the tapped position
     * indexes this array directly; values stay ascending for binarySearch, with 0 at index 0.
     */
    private static final long[] DURATIONS = new long[]{0, TimeUnit.MINUTES.toMillis(15), TimeUnit.MINUTES.toMillis(20), TimeUnit.MINUTES.toMillis(30), TimeUnit.MINUTES.toMillis(40), TimeUnit.MINUTES.toMillis(50), TimeUnit.HOURS.toMillis(1), TimeUnit.HOURS.toMillis(2), TimeUnit.HOURS.toMillis(3)};

    private PlayerViewModel playerViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playerViewModel = new ViewModelProvider(requireActivity()).get(PlayerViewModel.class);
        setStyle(STYLE_NORMAL, playerViewModel.getLightToggle().getValue() ? androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog_Alert : androidx.appcompat.R.style.Theme_AppCompat_Dialog_Alert);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // For example, a stored 30-minute value of 1800000 ms is found at index 3 and preselected.
        int selectedIndex =
                playerViewModel.getTimerDuration().getValue() != null ? Arrays.binarySearch(DURATIONS,
                        playerViewModel.getTimerDuration().getValue()) : -1;
        if (selectedIndex == -1) {
            selectedIndex = 0;
        }

        return new AlertDialog.Builder(((MainActivity) requireActivity()).getThemedContext()).setTitle(R.string.timer_dialog_title).setSingleChoiceItems(R.array.sleep_timer, selectedIndex, this).create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        playerViewModel.setTimerDuration(DURATIONS[which]);
        dismissAllowingStateLoss();
    }
}
