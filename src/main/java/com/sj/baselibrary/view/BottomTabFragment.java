/*
 * Shows a full-screen bottom dialog with a row of tabs and a close button, and swaps panels in one
 * container below them. A tab click passes the tab's view id to selectTab. In one child
 * transaction, selectTab hides every panel created so far and clears all tab highlights, then
 * creates the chosen panel on first use and shows it. Panels are never removed, so each keeps its
 * state while the dialog lives. onViewCreated wires the clicks, recovers restored panels, selects
 * tab one and then decides which tabs appear from build variant, language, camera mode and
 * protocol.
 */
package com.sj.baselibrary.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.drone.BuildVariant;
import app.flight.FlightActivity;
import app.flight.MainApplication;
import app.log.AppUtils;
import app.log.ViewUtils;
import app.resources.DrawableRes;
import app.resources.IdRes;
import app.resources.LayoutIds;
import app.resources.TextIds;
import app.zone.ActionPanelFragment;
import app.zone.AirspaceSettingsFragment;
import app.zone.CameraControlFragment;
import app.zone.DeviceSettingsFragment;
import app.zone.FlightLimitFragment;
import app.zone.FlightStatsFragment;
import app.zone.WifiChannelFragment;
import app.zone.ZoneSwitchFragment;

import com.sj.baselibrary.model.ProtocolEnum;
import com.valdelix.baselibrary.widgets.CustomButton;

/**
 * App底部弹出的Tab界面。
 *
 *
 */
public class BottomTabFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Holds the transaction from the latest selectTab call; it is committed before that call
     * returns and is not reused.
     */
    private FragmentTransaction currentTransaction;
    private FragmentManager childFragmentManager;

    TextView tabOne;
    TextView tabTwo;
    TextView tabThree;
    CustomButton tabFour;
    TextView tabFive;
    TextView tabSix;
    TextView tabSeven;

    /**
     * Each panel field stays null until its tab is first selected or onViewCreated finds a
     * restored instance; hideFragments and selectTab read null as not yet added.
     */
    private FlightLimitFragment tabOneFragment;
    private FlightStatsFragment tabTwoFragment;
    private CameraControlFragment tabThreeFragment;
    private DeviceSettingsFragment tabFourFragment;
    private ActionPanelFragment tabFiveFragment;
    /**
     * Tab six uses one of these two, chosen by BuildVariant.isFPro() each time the tab is
     * selected.
     */
    private ZoneSwitchFragment modeAFragment;
    private AirspaceSettingsFragment modeBFragment;
    private WifiChannelFragment tabSevenFragment;

    private DismissListener dismissListener;


    /**
     * Must run inside the same transaction as the following show, so only the chosen panel ends up
     * visible. A background of 0 removes the highlight from all seven tabs, including hidden ones.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (tabOneFragment != null) transaction.hide(tabOneFragment);
        if (tabTwoFragment != null) transaction.hide(tabTwoFragment);
        if (tabThreeFragment != null) transaction.hide(tabThreeFragment);
        if (tabFourFragment != null) transaction.hide(tabFourFragment);
        if (tabFiveFragment != null) transaction.hide(tabFiveFragment);
        if (modeAFragment != null) transaction.hide(modeAFragment);
        if (modeBFragment != null) transaction.hide(modeBFragment);
        if (tabSevenFragment != null) transaction.hide(tabSevenFragment);
        tabOne.setBackgroundResource(0);
        tabTwo.setBackgroundResource(0);
        tabThree.setBackgroundResource(0);
        tabFour.setBackgroundResource(0);
        tabFive.setBackgroundResource(0);
        tabSix.setBackgroundResource(0);
        tabSeven.setBackgroundResource(0);
    }

    /**
     * The index is a view id, not a position. A panel is added and shown in the same transaction
     * the first time, and later selections only show it. An id that matches no tab still commits a
     * transaction, which hides every panel and leaves no tab highlighted.
     */
    private void selectTab(int index) {
        currentTransaction = childFragmentManager.beginTransaction();
        hideFragments(currentTransaction);
        if (index == IdRes.tab_one) {
            tabOne.setBackgroundResource(DrawableRes.tab_selected_bg);
            if (tabOneFragment == null) {
                tabOneFragment = new FlightLimitFragment();
                currentTransaction.add(IdRes.fragment_container, tabOneFragment);
            }
            currentTransaction.show(tabOneFragment);
        } else if (index == IdRes.tab_two) {
            tabTwo.setBackgroundResource(DrawableRes.tab_selected_bg);
            if (tabTwoFragment == null) {
                tabTwoFragment = new FlightStatsFragment();
                currentTransaction.add(IdRes.fragment_container, tabTwoFragment);
            }
            currentTransaction.show(tabTwoFragment);
        } else if (index == IdRes.tab_three) {
            tabThree.setBackgroundResource(DrawableRes.tab_selected_bg);
            if (tabThreeFragment == null) {
                tabThreeFragment = new CameraControlFragment();
                currentTransaction.add(IdRes.fragment_container, tabThreeFragment);
            }
            currentTransaction.show(tabThreeFragment);
        } else if (index == IdRes.tab_four) {
            tabFour.setBackgroundResource(DrawableRes.tab_selected_bg);
            if (tabFourFragment == null) {
                tabFourFragment = new DeviceSettingsFragment();
                currentTransaction.add(IdRes.fragment_container, tabFourFragment);
            }
            currentTransaction.show(tabFourFragment);
        } else if (index == IdRes.tab_five) {
            tabFive.setBackgroundResource(DrawableRes.tab_selected_bg);
            if (tabFiveFragment == null) {
                tabFiveFragment = new ActionPanelFragment();
                currentTransaction.add(IdRes.fragment_container, tabFiveFragment);
            }
            currentTransaction.show(tabFiveFragment);
        } else if (index == IdRes.tab_six) {
            tabSix.setBackgroundResource(DrawableRes.tab_selected_bg);
            // FPro builds put AirspaceSettingsFragment under tab six and other builds put
            // ZoneSwitchFragment there; both share the container and the tab highlight.
            if (BuildVariant.isFPro()) {
                if (modeBFragment == null) {
                    modeBFragment = new AirspaceSettingsFragment();
                    currentTransaction.add(IdRes.fragment_container, modeBFragment);
                }
                currentTransaction.show(modeBFragment);
            } else {
                if (modeAFragment == null) {
                    modeAFragment = new ZoneSwitchFragment();
                    currentTransaction.add(IdRes.fragment_container, modeAFragment);
                }
                currentTransaction.show(modeAFragment);
            }
        } else if (index == IdRes.tab_seven) {
            tabSeven.setBackgroundResource(DrawableRes.tab_selected_bg);
            if (tabSevenFragment == null) {
                tabSevenFragment = new WifiChannelFragment();
                currentTransaction.add(IdRes.fragment_container, tabSevenFragment);
            }
            currentTransaction.show(tabSevenFragment);
        }
        // commit schedules the transaction, so the panels change on a later pass of the main
        // thread, not inside this call.
        currentTransaction.commit();
    }

    @Override
    public void onClick(View view) {
        // Only the close button and the seven tabs use this listener, so any id other than
        // btn_close is a tab id for selectTab.
        if (view.getId() == IdRes.btn_close) {
            dismiss();
        } else {
            selectTab(view.getId());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is the normal dialog style; the theme id comes from TextIds.
        setStyle(0, TextIds.dialog_style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_bottom_tab, container, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs whenever the view is torn down, which includes recreation as well as dismissal, so
        // the listener can be called more than once.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onViewCreated, so this flyingSync check decides whether tab five is
        // enabled, while its clickable state still follows FlightActivity.flying.
        tabFive.setEnabled(!FlightActivity.flyingSync);
        // The window is stretched to fill the screen from the bottom; getDialog() returns non-null
        // here because the fragment is shown as a dialog.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabOne = view.findViewById(IdRes.tab_one);
        tabTwo = view.findViewById(IdRes.tab_two);
        tabThree = view.findViewById(IdRes.tab_three);
        tabFour = view.findViewById(IdRes.tab_four);
        tabFive = view.findViewById(IdRes.tab_five);
        tabSix = view.findViewById(IdRes.tab_six);
        tabSeven = view.findViewById(IdRes.tab_seven);

        view.findViewById(IdRes.btn_close).setOnClickListener(this);
        tabOne.setOnClickListener(this);
        tabTwo.setOnClickListener(this);
        tabThree.setOnClickListener(this);
        tabFour.setOnClickListener(this);
        tabFive.setOnClickListener(this);
        tabSix.setOnClickListener(this);
        tabSeven.setOnClickListener(this);

        // The child manager makes the panels belong to this dialog, so they go away with it.
        childFragmentManager = getChildFragmentManager();
        // After recreation the manager has already restored the panels. Pointing the fields at
        // them keeps selectTab from adding second copies to the container.
        if (savedInstanceState != null) {
            for (Fragment fragment : childFragmentManager.getFragments()) {
                if (fragment instanceof FlightLimitFragment) tabOneFragment = (FlightLimitFragment) fragment;
                else if (fragment instanceof FlightStatsFragment) tabTwoFragment = (FlightStatsFragment) fragment;
                else if (fragment instanceof CameraControlFragment) tabThreeFragment = (CameraControlFragment) fragment;
                else if (fragment instanceof DeviceSettingsFragment) tabFourFragment = (DeviceSettingsFragment) fragment;
                else if (fragment instanceof ActionPanelFragment) tabFiveFragment = (ActionPanelFragment) fragment;
                else if (fragment instanceof AirspaceSettingsFragment) modeBFragment = (AirspaceSettingsFragment) fragment;
                else if (fragment instanceof ZoneSwitchFragment) modeAFragment = (ZoneSwitchFragment) fragment;
                else if (fragment instanceof WifiChannelFragment) tabSevenFragment = (WifiChannelFragment) fragment;
            }
        }
        // Tab one is selected before the visibility rules run, and no rule below hides it.
        selectTab(IdRes.tab_one);

        // Decides tabs three, five and six. DeGps builds show three only. In the variant chain,
        // F11 hides all three and MeadowAirGps shows five and six. FPro shows three and five, plus
        // six only when AppUtils.isChinese() is true. Camera-action shows three and five,
        // camera-only shows three, and any other variant shows five only.
        if (!BuildVariant.isDeGps()) {
            if (BuildVariant.isCedarDroneF11()) {
                tabThree.setVisibility(View.GONE);
                tabFive.setVisibility(View.GONE);
                tabSix.setVisibility(View.GONE);
            } else if (BuildVariant.isMeadowAirGps()) {
                tabThree.setVisibility(View.GONE);
                tabFive.setVisibility(View.VISIBLE);
                tabSix.setVisibility(View.VISIBLE);
            } else if (BuildVariant.isFPro()) {
                // An FPro build with cameraMode 7 hides tab five here, and the check after the
                // chain hides it again for that mode.
                if (MainApplication.cameraMode == 7) {
                    tabThree.setVisibility(View.VISIBLE);
                    tabFive.setVisibility(View.GONE);
                } else {
                    tabThree.setVisibility(View.VISIBLE);
                    tabFive.setVisibility(View.VISIBLE);
                }
                if (!AppUtils.isChinese()) {
                    tabSix.setVisibility(View.GONE);
                } else {
                    tabSix.setVisibility(View.VISIBLE);
                }
            } else if(BuildVariant.isCameraActionVariant()) {
                tabThree.setVisibility(View.VISIBLE);
                tabFive.setVisibility(View.VISIBLE);
                tabSix.setVisibility(View.GONE);
            } else if(BuildVariant.isCameraOnlyVariant()){
                tabThree.setVisibility(View.VISIBLE);
                tabFive.setVisibility(View.GONE);
                tabSix.setVisibility(View.GONE);
            }else {
                tabThree.setVisibility(View.GONE);
                tabFive.setVisibility(View.VISIBLE);
                tabSix.setVisibility(View.GONE);
            }
        } else {
            tabThree.setVisibility(View.VISIBLE);
            tabFive.setVisibility(View.GONE);
            tabSix.setVisibility(View.GONE);
        }

        // Tab five's enabled and clickable states follow FlightActivity.flying here; onResume
        // later sets enabled again from flyingSync.
        if (FlightActivity.flying) {
            ViewUtils.setViewEnabled(tabFive, false);
            tabFive.setClickable(false);
        } else {
            ViewUtils.setViewEnabled(tabFive, true);
            tabFive.setClickable(true);
        }

        // Runs after the variant chain, so for camera modes 7, 11 and 12 tab five stays hidden
        // whatever the chain chose.
        if (MainApplication.cameraMode == 7 || MainApplication.cameraMode == 11 || MainApplication.cameraMode == 12) {
            tabFive.setVisibility(View.GONE);
        }

        // Tab seven appears only under the HACK_FLY or FEI_SHA protocol.
        if (MainApplication.protocol == ProtocolEnum.HACK_FLY || MainApplication.protocol == ProtocolEnum.FEI_SHA){
            tabSeven.setVisibility(View.VISIBLE);
        } else {
            tabSeven.setVisibility(View.GONE);
        }
    }

    /**
     * Holds one listener: a new call replaces it, and null turns notification off.
     */
    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public interface DismissListener {
        void onDismiss();
    }
}
