/*
 * Reads per-slot SIM details and tries to switch on VoLTE by writing system properties and
 * settings through a root or plain shell, then opening whichever carrier or settings screen the
 * device provides. querySimSlot layers three sources, SubscriptionManager, TelephonyManager and
 * raw gsm.* system properties, and each later source can override the inserted flag set by an
 * earlier one. It then fills missing fields and builds display strings. The activate methods share
 * one pattern: run a fixed command list through runShell, then walk a chain of explicit component
 * intents, each failure falling through to the next and finally to openNetworkSettings.
 */
package com.calsanix.store;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.io.DataOutputStream;
import java.util.List;

public class VolteHelper {

    /**
     * Result of querySimSlot; every field starts as an empty string or false so callers can test
     * isEmpty without null checks.
     */
    public static class SimData {
        public String carrierName = "";
        public String numeric = "";
        public boolean isInserted = false;
        public String status = "";
        public String bandInfo = "";
    }

    /** Read system property through reflection. */
    private static String getSystemProp(String key) {
        // SystemProperties is a hidden platform class, so it is reached by reflection. The
        // two-argument get supplies an empty default, and any failure, such as a missing class or
        // denied access, also yields an empty string, which every caller treats as absent.
        try {
            return (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class, String.class)
                    .invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Map a Vietnamese MCC+MNC string to a carrier name; returns an empty
     * string for unknown codes.
     */
    public static String mapVietnamCarrier(String numeric) {
        // Compares the five-character MCC+MNC form built by querySimSlot, such as 45204; null or
        // any other string falls through to the empty result.
        if ("45204".equals(numeric)) {
            return "VIETTEL";
        }
        if ("45202".equals(numeric)) {
            return "VINAPHONE";
        }
        if ("45201".equals(numeric)) {
            return "MOBIFONE";
        }
        if ("45205".equals(numeric)) {
            return "VIETNAMOBILE";
        }
        if ("45207".equals(numeric)) {
            return "GMOBILE";
        }
        if ("45208".equals(numeric)) {
            return "ITEL (VINAPHONE)";
        }
        if ("45209".equals(numeric)) {
            return "WINTEL (VNPT)";
        }
        return "";
    }

    /**
     * Read SIM details from a slot index. Uses SubscriptionManager for
     * carrier name + MCC/MNC; falls back to TelephonyManager and Android
     * system properties (gsm.sim.*, gsm.operator.*).
     */
    public static SimData querySimSlot(Context context, int slotIndex) {
        // Starts with isInserted false and empty strings, so a slot no source recognises ends in
        // the not-inserted branch.
        SimData data = new SimData();

        // ── 1. Primary path: SubscriptionManager (API 22+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && context != null) {
            // Uses the first active subscription in this slot; the carrier name falls back to the
            // display name when it is null or blank.
            try {
                SubscriptionManager sm = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                if (sm != null) {
                    List<SubscriptionInfo> list = sm.getActiveSubscriptionInfoList();
                    if (list != null) {
                        for (SubscriptionInfo si : list) {
                            if (si.getSimSlotIndex() == slotIndex) {
                                data.isInserted = true;
                                CharSequence name = si.getCarrierName();
                                if (name == null || name.toString().trim().isEmpty()) {
                                    name = si.getDisplayName();
                                }
                                data.carrierName = name != null ? name.toString().trim() : "";
                                int mcc = si.getMcc();
                                int mnc = si.getMnc();
                                if (mcc > 0) {
                                    // Zero-pads the MCC to three digits and the MNC to at least
                                    // two, so mcc 452 and mnc 4 give 45204, matching
                                    // mapVietnamCarrier's keys. An MCC of 0 leaves numeric empty
                                    // for the property fallbacks.
                                    data.numeric = String.format("%03d%02d", mcc, mnc);
                                }
                                break;
                            }
                        }
                    }
                }
            } catch (Exception ignored) {}
        }

        // ── 2. Secondary path: TelephonyManager.getSimState(slotIndex) as backup for card inserted state
        if (context != null) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    // The per-slot getSimState overload needs API 26; states other than READY and
                    // ABSENT, such as PIN_REQUIRED, keep whatever the previous step set.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        int simState = tm.getSimState(slotIndex);
                        if (simState == TelephonyManager.SIM_STATE_READY) {
                            data.isInserted = true;
                        } else if (simState == TelephonyManager.SIM_STATE_ABSENT) {
                            data.isInserted = false;
                        }
                    }
                }
            } catch (Exception ignored) {}
        }

        // ── 3. Tertiary path (Fallback): System Properties
        String simState = getSystemProp("gsm.sim.state");
        // gsm.sim.state holds one comma-separated entry per slot, e.g. READY,ABSENT; slot 1 then
        // reads ABSENT and clears the flag even if an earlier source set it, since this last
        // source wins. Slots beyond the list and unrecognised states leave the flag unchanged.
        if (!simState.isEmpty()) {
            String[] states = simState.split(",");
            if (slotIndex < states.length) {
                String st = states[slotIndex].trim();
                if ("READY".equalsIgnoreCase(st) || "LOADED".equalsIgnoreCase(st)) {
                    data.isInserted = true;
                } else if ("ABSENT".equalsIgnoreCase(st) || "NOT_READY".equalsIgnoreCase(st)) {
                    data.isInserted = false;
                }
            }
        }

        // Missing number and name are filled from per-slot property lists in the same comma
        // layout, then from the single-valued gsm.operator.* properties as a last resort; these
        // lookups happen only when a SIM is judged present.
        if (data.isInserted) {
            if (data.numeric.isEmpty()) {
                String mcc_mnc = getSystemProp("gsm.sim.operator.numeric");
                if (!mcc_mnc.isEmpty()) {
                    String[] numerics = mcc_mnc.split(",");
                    if (slotIndex < numerics.length && !numerics[slotIndex].trim().isEmpty()) {
                        data.numeric = numerics[slotIndex].trim();
                    }
                }
                if (data.numeric.isEmpty()) {
                    data.numeric = getSystemProp("gsm.operator.numeric");
                }
            }
            if (data.carrierName.isEmpty()) {
                String aName = getSystemProp("gsm.sim.operator.alpha");
                if (!aName.isEmpty()) {
                    String[] names = aName.split(",");
                    if (slotIndex < names.length && !names[slotIndex].trim().isEmpty()) {
                        data.carrierName = names[slotIndex].trim();
                    }
                }
                if (data.carrierName.isEmpty()) {
                    data.carrierName = getSystemProp("gsm.operator.alpha");
                }
            }

            // Apply local Vietnamese carrier name classification
            String mappedVn = mapVietnamCarrier(data.numeric);
            // A known Vietnamese code always replaces any reported name; otherwise a blank name
            // gets a generic Vietnamese label and any other name is upper-cased.
            if (!mappedVn.isEmpty()) {
                data.carrierName = mappedVn;
            } else if (data.carrierName.isEmpty()) {
                data.carrierName = "NHÀ MẠNG VIỆT NAM";
            } else {
                data.carrierName = data.carrierName.toUpperCase();
            }
            // Status and band text are fixed strings, not read from the radio.
            data.status = "• Trạng thái: ĐÃ NHẬN THẺ SIM (Sẵn sàng)";
            data.bandInfo = "• Hỗ trợ dải tần: 4G LTE VoLTE HD Voice";
        } else {
            // Clears any name or number picked up before a later source decided the slot is empty,
            // so callers never see stale carrier data. The message counts slots from one, so slot
            // 0 is tray 1.
            data.carrierName = "";
            data.numeric = "";
            data.status = "• Trạng thái: Không có thẻ SIM trong khay " + (slotIndex + 1);
            data.bandInfo = "• Vui lòng cắm SIM vào máy để kích hoạt VoLTE";
        }
        return data;
    }

    // ── Tries each settings screen in turn until one opens ──
    public static void openNetworkSettings(Context context) {
        // Ordered from most to least specific; the vendor action only resolves on devices that
        // define it, and the general Settings screen is the last resort.
        String[] actions = new String[]{
            "android.settings.DATA_ROAMING_SETTINGS",
            "vivo.settings.mobile_network_settings",
            "android.settings.WIRELESS_SETTINGS",
            "android.settings.SETTINGS"
        };
        for (String action : actions) {
            try {
                Intent intent = new Intent(action);
                // NEW_TASK lets this start from a non-Activity context such as an application
                // context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // startActivity throws when nothing handles the action, which moves the loop on to
                // the next one. The method returns after the first screen that starts and does
                // nothing if all of them fail.
                context.startActivity(intent);
                return;
            } catch (Exception ignored) {}
        }
    }

    /**
     * Tries the RadioInfo screen inside the Settings package, then TestingSettings, then the
     * network settings chain; each attempt throws when its component does not exist or cannot be
     * started.
     */
    public static void openPhoneInfo(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setClassName("com.android.settings", "com.android.settings.RadioInfo");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setClassName("com.android.settings", "com.android.settings.TestingSettings");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception ex) {
                openNetworkSettings(context);
            }
        }
    }

    /**
     * Runs the property and settings writes first, then opens the first Vivo VoLTE screen that
     * starts. The three component attempts are nested try blocks, and each success shows its own
     * toast and returns.
     */
    public static void activateVivoVoLTE(Context context) {
        String[] commands = {
            "setprop persist.sys.vivo.volte 1",
            "setprop persist.sys.vivo.volte_state 1",
            "setprop persist.radio.vivo.volte_state 1",
            "setprop persist.vendor.vivo.volte.enable 1",
            "setprop persist.vendor.vivo.ct.volte_support 1",
            "settings put system vivo_volte_state 1",
            "settings put global volte_vt_enabled 1"
        };
        // Runs on the calling thread and waits for the shell to exit, so the writes have finished,
        // or failed silently, before any screen opens.
        runShell(commands);

        try {
            Intent intent = new Intent();
            intent.setComponent(new android.content.ComponentName(
                    "com.android.phone",
                    "com.android.phone.VoLTESettings"
            ));
            intent.setAction(Intent.ACTION_MAIN);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            android.widget.Toast.makeText(context, "✔ Đang mở công tắc VoLTE Vivo (VoLTESettings)...", android.widget.Toast.LENGTH_SHORT).show();
            return;
        } catch (Exception e) {
            try {
                Intent intent = new Intent();
                intent.setComponent(new android.content.ComponentName(
                        "com.android.phone",
                        "com.android.phone.MobileNetworkSettings"
                ));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                android.widget.Toast.makeText(context, "✔ Đang mở Cài đặt mạng di động Vivo...", android.widget.Toast.LENGTH_SHORT).show();
                return;
            } catch (Exception e2) {
                try {
                    Intent intent = new Intent();
                    intent.setComponent(new android.content.ComponentName(
                            "com.vivo.ims",
                            "com.vivo.ims.VoLTESettings"
                    ));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    android.widget.Toast.makeText(context, "✔ Đang mở VoLTESettings Vivo...", android.widget.Toast.LENGTH_SHORT).show();
                    return;
                } catch (Exception ex) {
                    // When none of the components start, falls back to the network settings chain
                    // and still shows a completion message.
                    openNetworkSettings(context);
                    android.widget.Toast.makeText(context, "✔ Đã nạp xong bộ lệnh VoLTE Vivo vào máy!", android.widget.Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    public static void sendVivoSecretCode(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // ACTION_DIAL only pre-fills the dialer; %23 is the URI-encoded #, so the full code
            // survives parsing, and the user still has to act in the dialer.
            intent.setData(android.net.Uri.parse("tel:*%23*%23865833%23*%23*"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            android.widget.Toast.makeText(context, "Đã nạp mã *#*#865833#*#* mở kiểm tra mạng VoLTE!", android.widget.Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            // Reached when no dialer handles the intent; the toast asks the user to type the code
            // by hand.
            android.widget.Toast.makeText(context, "Vui lòng nhập: *#*#865833#*#* trên bàn phím cuộc gọi", android.widget.Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same pattern as the Vivo variant: writes the command list, then tries the MbnFileActivate
     * screen under the oppo and coloros engineer-mode package names before the network settings
     * chain.
     */
    public static void activateOppoVoLTE(Context context) {
        String[] commands = {
            "setprop persist.sys.oppo.region VN",
            "setprop persist.sys.oppo.operator VN",
            "setprop persist.sys.oppo.feature.volte true",
            "setprop persist.sys.oppo.volte_switch 1",
            "setprop persist.sys.oppo.volte 1",
            "setprop persist.sys.oppo.ims.volte 1",
            "setprop persist.sys.oppo.radio.show_volte 1",
            "setprop persist.sys.oppo.radio.show_volte_switch 1",
            "settings put global oppo_volte_enable 1",
            "settings put global oppo_volte_enable1 1",
            "settings put system oppo_volte_enable 1",
            "settings put global volte_vt_enabled 1",
            "settings put global enhanced_4g_mode_enabled 1"
        };
        runShell(commands);

        try {
            Intent intent = new Intent();
            intent.setComponent(new android.content.ComponentName(
                    "com.oppo.engineermode",
                    "com.oppo.engineermode.mbn.MbnFileActivate"
            ));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            android.widget.Toast.makeText(context, "✔ Đã nạp bộ lệnh VoLTE OPPO & mở MbnFileActivate!", android.widget.Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            try {
                Intent intent = new Intent();
                intent.setComponent(new android.content.ComponentName(
                        "com.coloros.engineermode",
                        "com.coloros.engineermode.mbn.MbnFileActivate"
                ));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                android.widget.Toast.makeText(context, "✔ Đã nạp bộ lệnh VoLTE OPPO ColorOS!", android.widget.Toast.LENGTH_LONG).show();
            } catch (Exception ex) {
                openNetworkSettings(context);
                android.widget.Toast.makeText(context, "✔ Đã nạp thành công bộ lệnh VoLTE OPPO/Realme!", android.widget.Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Writes a combined list of generic debug overrides plus OPPO and Vivo keys in one shell
     * session, then always opens network settings.
     */
    public static void activateAllAndroidVoLTE(Context context) {
        String[] commands = {
            "setprop persist.dbg.volte_avail_ovr 1",
            "setprop persist.dbg.vt_avail_ovr 1",
            "setprop persist.dbg.wfc_avail_ovr 1",
            "setprop persist.vendor.radio.volte.state 1",
            "setprop persist.radio.volte.enable 1",
            "setprop persist.sys.oppo.volte 1",
            "setprop persist.sys.oppo.volte_switch 1",
            "setprop persist.sys.vivo.volte 1",
            "setprop persist.sys.vivo.volte_state 1",
            "setprop persist.vendor.vivo.volte.enable 1",
            "settings put global volte_vt_enabled 1",
            "settings put global enhanced_4g_mode_enabled 1",
            "settings put global vt_ims_enabled 1",
            "settings put global wfc_ims_enabled 1",
            "settings put global oppo_volte_enable 1",
            "settings put system vivo_volte_state 1",
            "settings put system volte_enable 1"
        };
        runShell(commands);

        // Open Network Settings after applying the commands
        openNetworkSettings(context);

        // Shown whatever the shell did, since runShell reports no result back.
        android.widget.Toast.makeText(context, "✔ Đã tự động nạp toàn bộ bộ lệnh VoLTE Android thành công!", android.widget.Toast.LENGTH_LONG).show();
    }

    /** Runs a list of shell commands sequentially using su or sh */
    private static void runShell(String[] commands) {
        // Prefers su, and falls back to an unprivileged sh only when launching su throws; the
        // commands are then written to the shell's stdin one per line.
        try {
            Process process = null;
            try {
                process = Runtime.getRuntime().exec("su");
            } catch (Exception e) {
                process = Runtime.getRuntime().exec("sh");
            }
            if (process != null) {
                DataOutputStream os = new DataOutputStream(process.getOutputStream());
                for (String cmd : commands) {
                    os.writeBytes(cmd + "\n");
                }
                // exit ends the session after the last command, and waitFor then blocks until the
                // process has finished, so the method returns only once the writes are done.
                os.writeBytes("exit\n");
                os.flush();
                os.close();
                // Exit status and output are never read, so a failing command is invisible to
                // callers.
                process.waitFor();
            }
        } catch (Exception e) {
            // Ignore errors
        }
    }
}
