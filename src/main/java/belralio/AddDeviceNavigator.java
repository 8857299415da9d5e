/*
 * Drives the screen sequence of the add-device flow. Each screen method builds a fragment through
 * its factory, swaps it into the single container IdRes2.adddevice_framelayout with replace,
 * pushes a back-stack entry and commits with commitAllowingStateLoss. Most entries are unnamed. A
 * few entry points and waypoints push an entry named by one of the static string fields, and the
 * matching pop and toggle methods return to it with popBackStack(name, 0), which keeps the named
 * screen and drops everything above it. The smart config, soft AP and wired entry points also
 * write a mode value into the shared DeviceAddManager session before pushing, and the scan and
 * edit pops refresh or reset that session. Screen methods take either the calling fragment, whose
 * own manager runs the transaction, or a FragmentManager directly.
 */
package belralio;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddphone.p_cloudImport.CloudDeviceImportFragment;
import com.mm.android.deviceaddphone.p_deivceType.AddDeviceTypeSelectFragment;
import com.mm.android.deviceaddphone.p_detector.AddDetectorNewStep1SelectAreaFragment;
import com.mm.android.deviceaddphone.p_detector.AddDetectorStep1GuideFragment;
import com.mm.android.deviceaddphone.p_detector.AddDetectorStep2GateSelectFragment;
import com.mm.android.deviceaddphone.p_detector.AddDetectorStep3TipLightFragment;
import com.mm.android.deviceaddphone.p_detector.AddDetectorStep3UnPairFragment;
import com.mm.android.deviceaddphone.p_detector.AddDetectorStep4PairingFragment;
import com.mm.android.deviceaddphone.p_detector.AddDetectorStep5PairFailedFragment;
import com.mm.android.deviceaddphone.p_detector.AddDetectorStep5PairSuccessFragment;
import com.mm.android.deviceaddphone.p_detector.AddDetectorStep6DistributionAreaFragment;
import com.mm.android.deviceaddphone.p_detector.AddDetectorStep7CreateAreaFragment;
import com.mm.android.deviceaddphone.p_detector.GateWayWifiConnectFragment;
import com.mm.android.deviceaddphone.p_detector.GateWayWifiListFragment;
import com.mm.android.deviceaddphone.p_detector.GateWayWifiPwdFragment;
import com.mm.android.deviceaddphone.p_deviceDetail.DeviceAddModeDialogFragment;
import com.mm.android.deviceaddphone.p_deviceDetail.DeviceDetailFragment;
import com.mm.android.deviceaddphone.p_deviceDetail.VTOAbnormalFragment;
import com.mm.android.deviceaddphone.p_init.InitCloudAccessFragment;
import com.mm.android.deviceaddphone.p_init.InitPwdFragment;
import com.mm.android.deviceaddphone.p_onlinesearch.OnlineSearchFragment;
import com.mm.android.deviceaddphone.p_onlinesearch.OnlineSearchNoWifiFragment;
import com.mm.android.deviceaddphone.p_otherwifi.OtherWifiFragment;
import com.mm.android.deviceaddphone.p_otherwifi.WifiSecurityFragment;
import com.mm.android.deviceaddphone.p_qrcard.ImportQRCodeDePwdFragment;
import com.mm.android.deviceaddphone.p_scan.AddEditFragment;
import com.mm.android.deviceaddphone.p_scan.AddScanFragment;
import com.mm.android.deviceaddphone.p_scan.AppealCancelFragment;
import com.mm.android.deviceaddphone.p_scan.BindByOtherFragment;
import com.mm.android.deviceaddphone.p_scan.CloudLocalDifferentFragment;
import com.mm.android.deviceaddphone.p_scan.OfflineTipFragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep0ErrorFragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep0Fragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep1Fragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep1TipFragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep2Fragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep3Fragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep1ExceptionFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep1GuideFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep2AutoWifiErrorFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep2AutoWifiFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep2ManualWifiErrorFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep2ManualWifiFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep3EditInfoFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep4WifiConfigFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep5ShowWifiListFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep6EditSSIDFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep6GateTipFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep7ConfirmNetErrorFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep7ConfirmNetFragment;
import com.mm.android.deviceaddphone.p_softap.SoftApStep6EditSSIDTipFragment;
import com.mm.android.deviceaddphone.p_wired.WiredStep1PowerTipFragment;
import com.mm.android.deviceaddphone.p_wired.WiredStep2ErrorFragment;
import com.mm.android.deviceaddphone.p_wired.WiredStep2SameNetTipFragment;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;

import java.util.ArrayList;

import app.data.DeviceAddManager;
import app.res.IdRes2;

/**
 * Has only static members and no instance state. Navigation state lives in the FragmentManager
 * back stack that is passed in or reached through a fragment, plus the DeviceAddManager session.
 */
public class AddDeviceNavigator {

    /**
     * Back-stack name pushed by showAddScan. popScanFragment compares entry names against this
     * exact value, so the push and the search must read the same field.
     */
    public static String scanFragmentFlag = "scan_fragment_flag";
    /**
     * Back-stack name pushed by showAddEdit and the target of popEditFragment. It is not used as a
     * fragment tag, so findFragmentByTag cannot locate the edit screen by it.
     */
    public static String editFragmentFlag = "edit_fragment_flag";

    /**
     * Serves as both the fragment tag and the back-stack name of smart config step 0.
     * toggleSmartConfigStep0 looks up the tag with findFragmentByTag, and popSmartConfigStep0 pops
     * to the name, so both uses depend on this one value.
     */
    public static String smartConfigStep0Flag ="smartconfig_step0_flag";
    /**
     * Tag and back-stack name of the soft AP step 1 guide, read by showSoftApStep1Guide,
     * toggleSoftApStep1Guide and popSoftApStep1Guide.
     */
    public static String softApStep1Flag ="softap_step1_flag";
    /**
     * Back-stack name only: showSoftApStep3EditInfo gives the fragment no tag, so this entry can
     * be a pop target but cannot be found with findFragmentByTag.
     */
    public static String softApStep3Flag ="softap_step3_flag";
    /**
     * Back-stack name only, for the soft AP step 4 entry that popSoftApStep4WifiConfig returns to.
     */
    public static String softApStep4Flag ="softap_step4_flag";
    /**
     * Tag and back-stack name of the wired step 1 power tip, shared by its show, toggle and pop
     * methods.
     */
    public static String wiredStep1Flag = "wired_step1_flag";
    /**
     * Back-stack name given to the detector gate select entry, so popBackStack can stop at it by
     * name.
     */
    public static String detectorGateSelectFlag = "detector_gate_select_flag";
    /**
     * Back-stack name of the detector step 1 guide entry, the target of popAddDetectorStep1.
     */
    public static String addDetectorStep1Flag = "add_detector_step1_flag";
    /**
     * Back-stack name of the gateway Wi-Fi list entry, the target of popGatewayWifiList.
     */
    public static String gatewayWifiList = "gateway_wifi_list";

    /**
     * devptid is handed to the screen's factory unchanged. The transaction runs on the manager of
     * the calling fragment, so the caller must be attached: getFragmentManager returns null
     * otherwise, and beginTransaction would then throw.
     */
    public static void showImportQrCodeDePwd(Fragment fragment,String devptid) {
        Fragment fragment1 = ImportQRCodeDePwdFragment.newInstance(devptid);
        FragmentManager framentManager = fragment.getFragmentManager();
        FragmentTransaction fragmentTransaction = framentManager.beginTransaction();
        // replace removes every fragment currently added to the container and adds the new one.
        // Because the transaction goes on the back stack, Back reverses it and restores the
        // previous screen.
        fragmentTransaction.replace(IdRes2.adddevice_framelayout, fragment1);
        // A null name leaves the entry unnamed, so no popBackStack(name, 0) call can stop at it.
        // It is left only through Back or by popping to an older named entry.
        fragmentTransaction.addToBackStack(null);
        // commitAllowingStateLoss lets the commit go ahead after the activity has saved its state,
        // rather than throwing. The change is then missing from that saved state and can be lost
        // if the activity is recreated. The commit is also queued, so the new screen appears on a
        // later main-thread pass, not at return.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * The device network info object reaches the init password screen through its factory. Nothing
     * here checks it for null.
     */
    public static void showInitPwd(Fragment fragment, DEVICE_NET_INFO_EX baseConfigEx) {
        Fragment fragment1 = InitPwdFragment.newInstance(baseConfigEx);
        FragmentManager framentManager = fragment.getFragmentManager();
        FragmentTransaction fragmentTransaction = framentManager.beginTransaction();
        fragmentTransaction.replace(IdRes2.adddevice_framelayout, fragment1);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * deviceId is passed to the cloud access screen's factory. The entry is unnamed, like the
     * other init screens.
     */
    public static void showInitCloudAccess(Fragment fragment, String deviceId) {
        Fragment fragment1 = InitCloudAccessFragment.newInstance(deviceId);
        FragmentManager framentManager = fragment.getFragmentManager();
        FragmentTransaction fragmentTransaction = framentManager.beginTransaction();
        fragmentTransaction.replace(IdRes2.adddevice_framelayout, fragment1);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Pushes the offline tip screen over the caller as an unnamed entry, so popping to any older
     * named entry also removes it.
     */
    public static void showOfflineTip(Fragment fragment) {
        Fragment fragment1 = OfflineTipFragment.newInstance();
        FragmentManager framentManager = fragment.getFragmentManager();
        FragmentTransaction fragmentTransaction = framentManager.beginTransaction();
        fragmentTransaction.replace(IdRes2.adddevice_framelayout, fragment1);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Takes the manager directly instead of a fragment, so it also works for a caller that is not
     * itself a screen in the container. That manager must own a view with the id
     * adddevice_framelayout, or the replace fails when the transaction executes.
     */
    public static void showOnlineSearch(FragmentManager framentManager) {
        Fragment fragment1 = OnlineSearchFragment.newInstance();
        FragmentTransaction fragmentTransaction = framentManager.beginTransaction();
        fragmentTransaction.replace(IdRes2.adddevice_framelayout, fragment1);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Same pattern as showOnlineSearch, using the manager passed in, for the search screen shown
     * when there is no Wi-Fi.
     */
    public static void showOnlineSearchNoWifi(FragmentManager framentManager) {
        Fragment fragment1 = OnlineSearchNoWifiFragment.newInstance();
        FragmentTransaction fragmentTransaction = framentManager.beginTransaction();
        fragmentTransaction.replace(IdRes2.adddevice_framelayout, fragment1);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Pushes the other Wi-Fi screen from the calling fragment's manager as an unnamed entry.
     */
    public static void showOtherWifi(Fragment fragment) {
        Fragment fragment1 = OtherWifiFragment.newInstance();
        FragmentManager framentManager = fragment.getFragmentManager();
        FragmentTransaction fragmentTransaction = framentManager.beginTransaction();
        fragmentTransaction.replace(IdRes2.adddevice_framelayout, fragment1);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Pushes the error screen of smart config step 0 unnamed, so popSmartConfigStep0 removes it on
     * the way back to step 0.
     */
    public static void showSmartConfigStep0Error(Fragment fragment) {
        Fragment fragment1 = SmartConfigStep0ErrorFragment.newInstance();
        FragmentManager framentManager = fragment.getFragmentManager();
        FragmentTransaction fragmentTransaction = framentManager.beginTransaction();
        fragmentTransaction.replace(IdRes2.adddevice_framelayout, fragment1);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }
    /**
     * Entry point of the smart config flow. The session config mode is set to 3 before the
     * fragment is created, so the session already holds that value when step 0 is built and
     * committed.
     */
    public static void showSmartConfigStep0(FragmentManager fragment){
        DeviceAddManager.getSession().setConfigMode(3);
        Fragment fragment1 = SmartConfigStep0Fragment.newStep0Fragment();
        FragmentManager framentManager = fragment;
        FragmentTransaction fragmentTransaction = framentManager.beginTransaction();
        // The same string serves as the fragment tag here and as the back-stack name on the next
        // line. The tag lets toggleSmartConfigStep0 detect an existing step 0, and the name lets
        // pops return to it.
        fragmentTransaction.replace(IdRes2.adddevice_framelayout, fragment1, smartConfigStep0Flag);
        fragmentTransaction.addToBackStack(smartConfigStep0Flag);
        fragmentTransaction.commitAllowingStateLoss();
    }
    /**
     * Pops every entry pushed after step 0 and keeps step 0 on screen, because flag 0 leaves the
     * named entry itself in place. If no entry has that name, nothing is popped. The pop is
     * queued, not run at once.
     */
    public static void popSmartConfigStep0(FragmentManager framentManager) {
        framentManager.popBackStack(smartConfigStep0Flag, 0);
    }
    /**
     * Step 1 is an unnamed entry above the named step 0, so popSmartConfigStep0 removes it.
     */
    public static void showSmartConfigStep1(Fragment fragment) {
        Fragment fragment1 = SmartConfigStep1Fragment.newStep1Fragment();
        FragmentManager framentManager = fragment.getFragmentManager();
        FragmentTransaction fragmentTransaction = framentManager.beginTransaction();
        fragmentTransaction.replace(IdRes2.adddevice_framelayout, fragment1);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Pushes the tip screen for smart config step 1 as an unnamed entry.
     */
    public static void showSmartConfigStep1Tip(Fragment fragment) {
        Fragment fragment1 = SmartConfigStep1TipFragment.newStep1TipFragment();
        FragmentManager framentManager = fragment.getFragmentManager();
        FragmentTransaction fragmentTransaction = framentManager.beginTransaction();
        fragmentTransaction.replace(IdRes2.adddevice_framelayout, fragment1);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * ssid and pwd go to the step 2 factory as given. Nothing here checks them for null or empty
     * values.
     */
    public static void showSmartConfigStep2(Fragment fragment, String ssid, String pwd) {
        Fragment fragment1 = SmartConfigStep2Fragment.newInstance(ssid, pwd);
        FragmentManager framentManager = fragment.getFragmentManager();
        FragmentTransaction fragmentTransaction = framentManager.beginTransaction();
        fragmentTransaction.replace(IdRes2.adddevice_framelayout, fragment1);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Pushes smart config step 3 as an unnamed entry, still above step 0 and reachable by
     * popSmartConfigStep0.
     */
    public static void showSmartConfigStep3(Fragment fragment) {
        Fragment fragment1 = SmartConfigStep3Fragment.newInstance();
        FragmentManager framentManager = fragment.getFragmentManager();
        FragmentTransaction fragmentTransaction = framentManager.beginTransaction();
        fragmentTransaction.replace(IdRes2.adddevice_framelayout, fragment1);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Pushes the exception screen of soft AP step 1 unnamed, so popSoftApStep1Guide removes it.
     */
    public static void showSoftApStep1Exception(Fragment fragment) {
        Fragment fragment1 = SoftAPStep1ExceptionFragment.newInstance();
        FragmentManager framentManager = fragment.getFragmentManager();
        FragmentTransaction fragmentTransaction = framentManager.beginTransaction();
        fragmentTransaction.replace(IdRes2.adddevice_framelayout, fragment1);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Entry point of the soft AP flow. It writes config mode 1 into the session before the guide
     * is created, then tags and names the entry with softApStep1Flag so the toggle and pop methods
     * can find it.
     */
    public static void showSoftApStep1Guide(FragmentManager framentManager) {
        DeviceAddManager.getSession().setConfigMode(1);
        Fragment fragment1 = SoftAPStep1GuideFragment.newInstance();
        FragmentTransaction fragmentTransaction = framentManager.beginTransaction();
        fragmentTransaction.replace(IdRes2.adddevice_framelayout, fragment1,softApStep1Flag);
        fragmentTransaction.addToBackStack(softApStep1Flag);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Pushes the automatic Wi-Fi screen of soft AP step 2, built by its own factory method, as an
     * unnamed entry.
     */
    public static void showSoftApStep2AutoWifi(Fragment fragment) {
        Fragment fragment1 = SoftAPStep2AutoWifiFragment.createAutoWifiFragment();
        FragmentManager framentManager = fragment.getFragmentManager();
        FragmentTransaction fragmentTransaction = framentManager.beginTransaction();
        fragmentTransaction.replace(IdRes2.adddevice_framelayout, fragment1);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Pushes the error screen for the automatic Wi-Fi path as an unnamed entry.
     */
    public static void showSoftApStep2AutoWifiError(Fragment fragment) {
        Fragment fragment1 = SoftAPStep2AutoWifiErrorFragment.createAutoWifiErrorFragment();
        FragmentManager framentManager = fragment.getFragmentManager();
        FragmentTransaction fragmentTransaction = framentManager.beginTransaction();
        fragmentTransaction.replace(IdRes2.adddevice_framelayout, fragment1);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Pushes the error screen for the manual Wi-Fi path as an unnamed entry.
     */
    public static void showSoftApStep2ManualWifiError(Fragment fragment) {
        Fragment fragment1 = SoftAPStep2ManualWifiErrorFragment.createManualWifiErrorFragment();
        FragmentManager framentManager = fragment.getFragmentManager();
        FragmentTransaction fragmentTransaction = framentManager.beginTransaction();
        fragmentTransaction.replace(IdRes2.adddevice_framelayout, fragment1);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Pushes the manual Wi-Fi screen of soft AP step 2 as an unnamed entry.
     */
    public static void showSoftApStep2ManualWifi(Fragment fragment) {
        Fragment fragment1 = SoftAPStep2ManualWifiFragment.createManualWifiFragment();
        FragmentManager framentManager = fragment.getFragmentManager();
        FragmentTransaction fragmentTransaction = framentManager.beginTransaction();
        fragmentTransaction.replace(IdRes2.adddevice_framelayout, fragment1);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Unlike its neighbouring soft AP screens, this entry is named softApStep3Flag, so
     * popSoftApStep3EditInfo can return here from any later step. It gets no fragment tag, so no
     * toggle can find it.
     */
    public static void showSoftApStep3EditInfo(Fragment fragment) {
        Fragment fragment1 = SoftAPStep3EditInfoFragment.newInstance();
        FragmentManager framentManager = fragment.getFragmentManager();
        FragmentTransaction fragmentTransaction = framentManager.beginTransaction();
        fragmentTransaction.replace(IdRes2.adddevice_framelayout, fragment1);
        fragmentTransaction.addToBackStack(softApStep3Flag);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Named softApStep4Flag for popSoftApStep4WifiConfig. As with step 3, only the back-stack
     * entry is named, not the fragment.
     */
    public static void showSoftApStep4WifiConfig(Fragment fragment) {
        Fragment fragment1 = SoftAPStep4WifiConfigFragment.newInstance();
        FragmentManager framentManager = fragment.getFragmentManager();
        FragmentTransaction fragmentTransaction = framentManager.beginTransaction();
        fragmentTransaction.replace(IdRes2.adddevice_framelayout, fragment1);
        fragmentTransaction.addToBackStack(softApStep4Flag);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Pushes the Wi-Fi list of soft AP step 5 unnamed, above the named step 4, so
     * popSoftApStep4WifiConfig removes it.
     */
    public static void showSoftApStep5WifiList(Fragment fragment) {
        Fragment fragment1 = SoftAPStep5ShowWifiListFragment.newInstance();
        FragmentManager framentManager = fragment.getFragmentManager();
        FragmentTransaction fragmentTransaction = framentManager.beginTransaction();
        fragmentTransaction.replace(IdRes2.adddevice_framelayout, fragment1);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Pushes the SSID edit screen of step 6 unnamed.
     */
    public static void showSoftApStep6EditSsid(Fragment fragment) {
        Fragment fragment1 = SoftAPStep6EditSSIDFragment.newInstance();
        FragmentManager framentManager = fragment.getFragmentManager();
        FragmentTransaction fragmentTransaction = framentManager.beginTransaction();
        fragmentTransaction.replace(IdRes2.adddevice_framelayout, fragment1);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Pushes the gateway tip of step 6 unnamed.
     */
    public static void showSoftApStep6GateTip(Fragment fragment) {
        Fragment fragment1 = SoftAPStep6GateTipFragment.newInstance();
        FragmentManager framentManager = fragment.getFragmentManager();
        FragmentTransaction fragmentTransaction = framentManager.beginTransaction();
        fragmentTransaction.replace(IdRes2.adddevice_framelayout, fragment1);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Pushes the tip screen for SSID editing in step 6 unnamed.
     */
    public static void showSoftApStep6EditSsidTip(Fragment fragment) {
        Fragment fragment1 = SoftApStep6EditSSIDTipFragment.newInstance();
        FragmentManager framentManager = fragment.getFragmentManager();
        FragmentTransaction fragmentTransaction = framentManager.beginTransaction();
        fragmentTransaction.replace(IdRes2.adddevice_framelayout, fragment1);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }


    /**
     * Pushes the network confirm error screen of step 7 unnamed.
     */
    public static void showSoftApStep7ConfirmNetError(Fragment fragment) {
        Fragment fragment1 = SoftAPStep7ConfirmNetErrorFragment.newInstance();
        FragmentManager framentManager = fragment.getFragmentManager();
        FragmentTransaction fragmentTransaction = framentManager.beginTransaction();
        fragmentTransaction.replace(IdRes2.adddevice_framelayout, fragment1);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Keeps a second step 0 off the stack. If a fragment tagged smartConfigStep0Flag is known to
     * the manager, the stack is popped back to it; otherwise a new step 0 is pushed. Only the push
     * path writes config mode 3, so the pop path keeps whatever mode the session holds at that
     * moment.
     */
    public static void toggleSmartConfigStep0(FragmentManager fragmentManager) {
        // findFragmentByTag also returns a fragment whose entry lies beneath the visible screen,
        // since replaced fragments on the back stack stay active. That is the case the pop branch
        // handles.
        if (fragmentManager.findFragmentByTag(smartConfigStep0Flag) != null){
            fragmentManager.popBackStack(smartConfigStep0Flag, 0);
        }else{
            showSmartConfigStep0(fragmentManager);
        }
    }

    /**
     * Pushes the network confirm screen of soft AP step 7 unnamed.
     */
    public static void showSoftApStep7ConfirmNet(Fragment fragment) {
        Fragment fragment1 = SoftAPStep7ConfirmNetFragment.newInstance();
        FragmentManager framentManager = fragment.getFragmentManager();
        FragmentTransaction fragmentTransaction = framentManager.beginTransaction();
        fragmentTransaction.replace(IdRes2.adddevice_framelayout, fragment1);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Same toggle as for smart config, but for the soft AP guide. Popping back does not rewrite
     * config mode 1; only showSoftApStep1Guide does.
     */
    public static void toggleSoftApStep1Guide(FragmentManager fragmentManager){
        if (fragmentManager.findFragmentByTag(softApStep1Flag) != null){
            fragmentManager.popBackStack(softApStep1Flag, 0);
        }else{
            showSoftApStep1Guide(fragmentManager);
        }
    }

    /**
     * Pushes the abnormal-state screen from the calling fragment's manager as an unnamed entry.
     */
    public static void showVtoAbnormal(Fragment fragment) {
        Fragment fragment1 = VTOAbnormalFragment.newInstance();
        FragmentManager framentManager = fragment.getFragmentManager();
        FragmentTransaction fragmentTransaction = framentManager.beginTransaction();
        fragmentTransaction.replace(IdRes2.adddevice_framelayout, fragment1);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Toggle for the wired flow: it pops back to an existing power tip, or pushes a new one
     * through showWiredStep1PowerTip, which also writes config mode 2.
     */
    public static void toggleWiredStep1PowerTip(FragmentManager fragmentManager){
        if (fragmentManager.findFragmentByTag(wiredStep1Flag) != null){
            fragmentManager.popBackStack(wiredStep1Flag, 0);
        }else{
            showWiredStep1PowerTip(fragmentManager);
        }
    }

    /**
     * Pushes the Wi-Fi security screen unnamed.
     */
    public static void showWifiSecurity(Fragment fragment) {
        Fragment fragment1 = WifiSecurityFragment.newInstance();
        FragmentManager framentManager = fragment.getFragmentManager();
        FragmentTransaction fragmentTransaction = framentManager.beginTransaction();
        fragmentTransaction.replace(IdRes2.adddevice_framelayout, fragment1);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Pushes the area selection screen of the detector flow unnamed.
     */
    public static void showAddDetectorStep1SelectArea(Fragment fragment) {
        Fragment fragment1 = AddDetectorNewStep1SelectAreaFragment.newInstance();
        FragmentManager framentManager = fragment.getFragmentManager();
        FragmentTransaction fragmentTransaction = framentManager.beginTransaction();
        fragmentTransaction.replace(IdRes2.adddevice_framelayout, fragment1);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Entry point of the wired flow. It writes config mode 2 before creating the fragment, then
     * uses wiredStep1Flag as both tag and back-stack name, which toggleWiredStep1PowerTip and
     * popWiredStep1PowerTip depend on.
     */
    public static void showWiredStep1PowerTip(FragmentManager fragmentManager) {
        DeviceAddManager.getSession().setConfigMode(2);
        Fragment fragment1 = WiredStep1PowerTipFragment.newInstance();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(IdRes2.adddevice_framelayout, fragment1,wiredStep1Flag);
        fragmentTransaction.addToBackStack(wiredStep1Flag);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * The detector step 1 entry is named, with no fragment tag, so later detector screens can pop
     * straight back here.
     */
    public static void showAddDetectorStep1Guide(Fragment fragment) {
        Fragment fragment1 = AddDetectorStep1GuideFragment.newInstance();
        FragmentManager framentManager = fragment.getFragmentManager();
        FragmentTransaction fragmentTransaction = framentManager.beginTransaction();
        fragmentTransaction.replace(IdRes2.adddevice_framelayout, fragment1);
        fragmentTransaction.addToBackStack(addDetectorStep1Flag);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Pushes the error screen of wired step 2 unnamed, so popWiredStep1PowerTip removes it.
     */
    public static void showWiredStep2Error(Fragment fragment) {
        Fragment fragment1 = WiredStep2ErrorFragment.newInstance();
        FragmentManager framentManager = fragment.getFragmentManager();
        FragmentTransaction fragmentTransaction = framentManager.beginTransaction();
        fragmentTransaction.replace(IdRes2.adddevice_framelayout, fragment1);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Named detectorGateSelectFlag, so popBackStack can target this gateway selection entry by
     * name.
     */
    public static void showAddDetectorStep2GateSelect(Fragment fragment) {
        Fragment fragment1 = AddDetectorStep2GateSelectFragment.newInstance();
        FragmentManager framentManager = fragment.getFragmentManager();
        FragmentTransaction fragmentTransaction = framentManager.beginTransaction();
        fragmentTransaction.replace(IdRes2.adddevice_framelayout, fragment1);
        fragmentTransaction.addToBackStack(detectorGateSelectFlag);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Pushes the same-network tip of wired step 2 unnamed.
     */
    public static void showWiredStep2SameNetTip(Fragment fragment) {
        Fragment fragment1 = WiredStep2SameNetTipFragment.newInstance();
        FragmentManager framentManager = fragment.getFragmentManager();
        FragmentTransaction fragmentTransaction = framentManager.beginTransaction();
        fragmentTransaction.replace(IdRes2.adddevice_framelayout, fragment1);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Pushes the light tip of detector step 3 unnamed, above the named step 1.
     */
    public static void showAddDetectorStep3TipLight(Fragment fragment) {
        Fragment fragment1 = AddDetectorStep3TipLightFragment.newInstance();
        FragmentManager framentManager = fragment.getFragmentManager();
        FragmentTransaction fragmentTransaction = framentManager.beginTransaction();
        fragmentTransaction.replace(IdRes2.adddevice_framelayout, fragment1);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * refreshSession runs before the pop is queued, so the session update is done before the edit
     * screen becomes visible again. The edit entry itself stays on the stack. This differs from
     * popScanFragment, which replaces the session instead.
     */
    public static void popEditFragment(FragmentManager fragmentManager) {
        DeviceAddManager.refreshSession();
        fragmentManager.popBackStack(editFragmentFlag, 0);
    }

    /**
     * Pushes the unpair screen of detector step 3 unnamed.
     */
    public static void showAddDetectorStep3UnPair(Fragment fragment) {
        Fragment fragment1 = AddDetectorStep3UnPairFragment.newInstance();
        FragmentManager framentManager = fragment.getFragmentManager();
        FragmentTransaction fragmentTransaction = framentManager.beginTransaction();
        fragmentTransaction.replace(IdRes2.adddevice_framelayout, fragment1);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * This resets the session instance rather than refreshing it, then returns to the entry pushed
     * by showAddScan. The scan screen stays on the stack. If showAddScan ran more than once, the
     * pop stops at the most recent scan entry. A flow with no scan entry (the LAN search) goes back
     * to its first screen and keeps its add way.
     */
    public static void popScanFragment(FragmentManager fragmentManager) {
        // The add way is read before the reset, because resetSessionInstance replaces the session
        // and the fallback branch needs this value again.
        int addWay = DeviceAddManager.getSession().getAddWay();
        DeviceAddManager.resetSessionInstance();
        // Scans entries from the bottom (index 0) up and stops at the first match. For example,
        // with [type select, scan, edit, detail], i = 1 matches and the pop leaves [type select,
        // scan]. In this branch the saved add way is not written to the new session.
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            if (scanFragmentFlag.equals(fragmentManager.getBackStackEntryAt(i).getName())) {
                fragmentManager.popBackStack(scanFragmentFlag, 0);
                return;
            }
        }
        // Reached only when no entry is named scanFragmentFlag. The fresh session gets back the
        // add way read before the reset.
        DeviceAddManager.getSession().setAddWay(addWay);
        // Guards the empty stack, where getBackStackEntryAt(0) would throw. Popping to the id of
        // entry 0 with flag 0 keeps that bottom entry, so [search, init, detail] becomes [search].
        // With an empty stack, only the session changes.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(), 0);
        }
    }

    /**
     * Pushes the pairing screen of detector step 4 unnamed.
     */
    public static void showAddDetectorStep4Pairing(Fragment fragment) {
        Fragment fragment1 = AddDetectorStep4PairingFragment.newInstance();
        FragmentManager framentManager = fragment.getFragmentManager();
        FragmentTransaction fragmentTransaction = framentManager.beginTransaction();
        fragmentTransaction.replace(IdRes2.adddevice_framelayout, fragment1);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Returns to the detector step 1 guide and drops every detector screen pushed after it.
     * Nothing is popped if that name is absent.
     */
    public static void popAddDetectorStep1(FragmentManager fragmentManager) {
        fragmentManager.popBackStack(addDetectorStep1Flag, 0);
    }


    /**
     * Pushes the pairing-failed screen unnamed, so popAddDetectorStep1 removes it.
     */
    public static void showAddDetectorStep5PairFailed(Fragment fragment) {
        Fragment fragment1 = AddDetectorStep5PairFailedFragment.newInstance();
        FragmentManager framentManager = fragment.getFragmentManager();
        FragmentTransaction fragmentTransaction = framentManager.beginTransaction();
        fragmentTransaction.replace(IdRes2.adddevice_framelayout, fragment1);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Returns to the gateway Wi-Fi list and keeps it visible. The password and connect screens
     * pushed after it are dropped.
     */
    public static void popGatewayWifiList(FragmentManager fragmentManager) {
        fragmentManager.popBackStack(gatewayWifiList, 0);
    }

    /**
     * existedPart is passed to the success screen's factory as given, null included.
     */
    public static void showAddDetectorStep5PairSuccess(Fragment fragment, AlarmPartEntity existedPart) {
        Fragment fragment1 = AddDetectorStep5PairSuccessFragment.newInstance(existedPart);
        FragmentManager framentManager = fragment.getFragmentManager();
        FragmentTransaction fragmentTransaction = framentManager.beginTransaction();
        fragmentTransaction.replace(IdRes2.adddevice_framelayout, fragment1);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * The area list is passed to the factory. Nothing here checks it for null or empty.
     */
    public static void showAddDetectorStep6DistributionArea(Fragment fragment, ArrayList<AreaRoomBean> data) {
        Fragment fragment1 = AddDetectorStep6DistributionAreaFragment.newInstance(data);
        FragmentManager framentManager = fragment.getFragmentManager();
        FragmentTransaction fragmentTransaction = framentManager.beginTransaction();
        fragmentTransaction.replace(IdRes2.adddevice_framelayout, fragment1);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Pops back to the soft AP guide with flag 0, keeping the guide entry. The config mode in the
     * session is not touched.
     */
    public static void popSoftApStep1Guide(FragmentManager fragmentManager) {
        fragmentManager.popBackStack(softApStep1Flag, 0);
    }

    /**
     * Pushes the area creation screen of detector step 7 unnamed.
     */
    public static void showAddDetectorStep7CreateArea(Fragment fragment) {
        Fragment fragment1 = AddDetectorStep7CreateAreaFragment.newInstance();
        FragmentManager framentManager = fragment.getFragmentManager();
        FragmentTransaction fragmentTransaction = framentManager.beginTransaction();
        fragmentTransaction.replace(IdRes2.adddevice_framelayout, fragment1);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Pops back to the soft AP step 3 entry and keeps it.
     */
    public static void popSoftApStep3EditInfo(FragmentManager fragmentManager) {
        fragmentManager.popBackStack(softApStep3Flag, 0);
    }

    /**
     * Pushes the cloud-versus-local mismatch screen unnamed.
     */
    public static void showCloudLocalDifferent(Fragment fragment) {
        Fragment fragment1 = CloudLocalDifferentFragment.newInstance();
        FragmentManager framentManager = fragment.getFragmentManager();
        FragmentTransaction fragmentTransaction = framentManager.beginTransaction();
        fragmentTransaction.replace(IdRes2.adddevice_framelayout, fragment1);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Pops back to the soft AP step 4 entry and keeps it.
     */
    public static void popSoftApStep4WifiConfig(FragmentManager fragmentManager) {
        fragmentManager.popBackStack(softApStep4Flag, 0);
    }

    /**
     * Each call pushes another entry named scanFragmentFlag. Repeated calls therefore leave
     * several such entries, and popScanFragment returns to the topmost one.
     */
    public static void showAddScan(FragmentManager fragmentManager) {
        Fragment fragment1 = AddScanFragment.newInstance();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(IdRes2.adddevice_framelayout, fragment1);
        fragmentTransaction.addToBackStack(scanFragmentFlag);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Pops back to the wired step 1 entry and keeps it. Config mode 2 is not written again.
     */
    public static void popWiredStep1PowerTip(FragmentManager fragmentManager) {
        fragmentManager.popBackStack(wiredStep1Flag, 0);
    }

    /**
     * Pushes the appeal cancel screen unnamed.
     */
    public static void showAppealCancel(Fragment fragment) {
        Fragment fragment1 = AppealCancelFragment.newInstance();
        FragmentManager framentManager = fragment.getFragmentManager();
        FragmentTransaction fragmentTransaction = framentManager.beginTransaction();
        fragmentTransaction.replace(IdRes2.adddevice_framelayout, fragment1);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * sn goes to the factory of the bound-by-another screen as given.
     */
    public static void showBindByOther(Fragment fragment,String sn) {
        Fragment fragment1 = BindByOtherFragment.newInstance(sn);
        FragmentManager framentManager = fragment.getFragmentManager();
        FragmentTransaction fragmentTransaction = framentManager.beginTransaction();
        fragmentTransaction.replace(IdRes2.adddevice_framelayout, fragment1);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Takes the manager directly, like showAddScan, but pushes an unnamed entry.
     */
    public static void showCloudDeviceImport(FragmentManager fragmentManager) {
        Fragment fragment1 = CloudDeviceImportFragment.newInstance();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(IdRes2.adddevice_framelayout, fragment1);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Shown through DialogFragment.show with a fixed tag instead of replacing the container. That
     * call adds no back-stack entry and commits with a plain commit, not commitAllowingStateLoss,
     * so it throws if called after the activity has saved its state.
     */
    public static void showDeviceAddModeDialog(Fragment fragment) {
        DeviceAddModeDialogFragment.newInstance().show(fragment.getFragmentManager(), "DeviceAddModeDialogFragment");
    }

    /**
     * Pushes the device detail screen unnamed.
     */
    public static void showDeviceDetail(Fragment fragment) {
        Fragment fragment1 = DeviceDetailFragment.newInstance();
        FragmentManager framentManager = fragment.getFragmentManager();
        FragmentTransaction fragmentTransaction = framentManager.beginTransaction();
        fragmentTransaction.replace(IdRes2.adddevice_framelayout, fragment1);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Uses the calling fragment's manager. The overload below does the same with a manager passed
     * in.
     */
    public static void showAddDeviceTypeSelect(Fragment fragment) {
        Fragment fragment1 = AddDeviceTypeSelectFragment.newInstance();
        FragmentManager framentManager = fragment.getFragmentManager();
        FragmentTransaction fragmentTransaction = framentManager.beginTransaction();
        fragmentTransaction.replace(IdRes2.adddevice_framelayout, fragment1);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }
    /**
     * Same transaction as the overload above, for callers holding only a FragmentManager.
     */
    public static void showAddDeviceTypeSelect(FragmentManager mFragmentManager){
        Fragment fragment1 = AddDeviceTypeSelectFragment.newInstance();
        FragmentManager framentManager = mFragmentManager;
        FragmentTransaction fragmentTransaction = framentManager.beginTransaction();
        fragmentTransaction.replace(IdRes2.adddevice_framelayout, fragment1);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }
    /**
     * Named editFragmentFlag so popEditFragment can return here and keep the edit screen.
     */
    public static void showAddEdit(Fragment fragment) {
        Fragment fragment1 = AddEditFragment.newInstance();
        FragmentManager framentManager = fragment.getFragmentManager();
        FragmentTransaction fragmentTransaction = framentManager.beginTransaction();
        fragmentTransaction.replace(IdRes2.adddevice_framelayout, fragment1);
        fragmentTransaction.addToBackStack(editFragmentFlag);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * The Wi-Fi info and password go to the connect screen's factory. That screen sits above the
     * named gateway list entry, so popGatewayWifiList removes it.
     */
    public static void showGateWayWifiConnect(Fragment fragment,WifiInfo wifiInfo,String wifiPassword) {
        Fragment fragment1 = GateWayWifiConnectFragment.newInstance(wifiInfo,wifiPassword);
        FragmentManager framentManager = fragment.getFragmentManager();
        FragmentTransaction fragmentTransaction = framentManager.beginTransaction();
        fragmentTransaction.replace(IdRes2.adddevice_framelayout, fragment1);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Named gatewayWifiList so popGatewayWifiList can come back here from later gateway screens.
     */
    public static void showGateWayWifiList(Fragment fragment) {
        Fragment fragment1 = GateWayWifiListFragment.newInstance();
        FragmentManager framentManager = fragment.getFragmentManager();
        FragmentTransaction fragmentTransaction = framentManager.beginTransaction();
        fragmentTransaction.replace(IdRes2.adddevice_framelayout, fragment1);
        fragmentTransaction.addToBackStack(gatewayWifiList);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * The selected WifiInfo goes to the password screen's factory, which is pushed as an unnamed
     * entry above the gateway list.
     */
    public static void showGateWayWifiPwd(Fragment fragment,WifiInfo wifiInfo) {
        Fragment fragment1 = GateWayWifiPwdFragment.newInstance(wifiInfo);
        FragmentManager framentManager = fragment.getFragmentManager();
        FragmentTransaction fragmentTransaction = framentManager.beginTransaction();
        fragmentTransaction.replace(IdRes2.adddevice_framelayout, fragment1);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

}
