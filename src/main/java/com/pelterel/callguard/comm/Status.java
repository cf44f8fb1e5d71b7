package com.pelterel.callguard.comm;

/**
 * Three connectivity flags, all false by default; toString prints each as name=value.
 */
public class Status {
    public boolean on_wifi_roaming = false;
    public boolean on_3g_roaming = false;
    public boolean on_wifi = false;

    @Override
    public String toString() {
        return "Status [on_wifi_roaming=" + on_wifi_roaming + ", on_3g_roaming="
                + on_3g_roaming + ", on_wifi=" + on_wifi + "]";

    }


}
