/*
 * A stand-in for the carrier's servers (wap/download.carrier.example, wap/push.operator.example),
 * for tests and the start command. The real servers cannot be reached, so this small program
 * answers the app's calls from its own state; see Carrier for the work itself.
 *
 * This class is the test side: every method goes to the one Carrier of the JVM, which is kept in
 * the platform MBean server, so a Robolectric sandbox and plain JUnit code share the same state
 * and the same port even when each loads its own copy of these classes.
 *
 * Subscriptions are the carrier's billing: no number is subscribed until a test calls
 * subscribe, setPlan, setPostpaid or grantPrivilege here.
 */
package stub.carrier;

import java.lang.management.ManagementFactory;
import java.util.List;
import java.util.Map;

import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.RuntimeMBeanException;

public final class CarrierServer {

    public static final String DATA_FILE = "stubs/server/carrier-data.txt";
    public static final String KEYSTORE = "target/stub-server.jks";

    private CarrierServer() {
    }

    /** What the test side reaches through the MBean server. */
    public interface Control {
        Object call(String op, Object[] args);
    }

    private static ObjectName name() throws Exception {
        return new ObjectName(Carrier.MBEAN_NAME);
    }

    /** Loads the data file and listens on port 443 where stubs/server/hosts points; does nothing if already running. */
    public static void start() {
        start(DATA_FILE, KEYSTORE);
    }

    public static synchronized void start(String dataFile, String keystore) {
        try {
            MBeanServer server = ManagementFactory.getPlatformMBeanServer();
            if (!server.isRegistered(name())) {
                Carrier.startAndRegister(dataFile, keystore);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("carrier stand-in did not start", e);
        }
    }

    private static Object op(String op, Object... args) {
        try {
            return ManagementFactory.getPlatformMBeanServer().invoke(name(), "call",
                    new Object[] {op, args}, new String[] {String.class.getName(), Object[].class.getName()});
        } catch (MBeanException | RuntimeMBeanException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
        } catch (Exception e) {
            throw new IllegalStateException("CarrierServer.start() first", e);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<String> list(String op, Object... args) {
        return (List<String>) op(op, args);
    }

    /** Back to the data file's state: no subscriptions, sessions, codes or devices. */
    public static void reset() {
        op("reset");
    }

    // Billing: only these calls change what checkSubscriptionStatus reports about a subscription.

    /** Subscribes the number to the full plan, prepaid. */
    public static void subscribe(String msisdn) {
        op("subscribe", msisdn);
    }

    public static void unsubscribe(String msisdn) {
        op("unsubscribe", msisdn);
    }

    /** Subscribes with the given subscription_status: "50" lite, "10" provisioning, "20" inactive, "30" call screening only. */
    public static void setPlan(String msisdn, String status) {
        op("setPlan", msisdn, status);
    }

    /** Subscribes (if not yet) and makes the payment "POST". */
    public static void setPostpaid(String msisdn) {
        op("setPostpaid", msisdn);
    }

    /** Subscribes (if not yet) and grants the public black list privilege ("Granted"). */
    public static void grantPrivilege(String msisdn) {
        op("grantPrivilege", msisdn);
    }

    // The network.

    /** The number whose mobile line the phone uses; getUserInfo answers it (null: none). */
    public static void setNetworkLine(String msisdn) {
        op("setNetworkLine", msisdn);
    }

    /** Ends every session that covers the number, as when the carrier's token lapses. */
    public static void expireSessions(String msisdn) {
        op("expireSessions", msisdn);
    }

    public static void expireAllSessions() {
        op("expireSessions", (Object) null);
    }

    /** The last one-time code sent by SMS to the number, or null. */
    public static String lastOtp(String msisdn) {
        return (String) op("lastOtp", msisdn);
    }

    /** Sets the carrier's clock that many days behind: the dates it gives and the sessions it issues are as of then. */
    public static void setClockBehind(int days) {
        op("setClockBehind", days);
    }

    public static void setLatestVersion(String version) {
        op("setLatestVersion", version);
    }

    /** The text of callguard_priority; one holding "major" forces the update. */
    public static void setUpdatePriority(String priority) {
        op("setUpdatePriority", priority);
    }

    /** Records a call the network let through to the subscriber, minutesAgo before now. */
    public static void addReceivedCall(String msisdn, String from, int minutesAgo, boolean hidden) {
        op("addCall", msisdn, from, minutesAgo, hidden, false, false);
    }

    /** Records a call the network blocked for the subscriber, minutesAgo before now. */
    public static void addBlockedCall(String msisdn, String from, int minutesAgo, boolean hidden, boolean roaming) {
        op("addCall", msisdn, from, minutesAgo, hidden, roaming, true);
    }

    /** Puts a number in a list ("black", "white", "grey") of the subscriber, as the carrier's records would hold it. */
    public static void addListed(String msisdn, String list, String number, String name) {
        op("addListed", msisdn, list, number, name);
    }

    // Reads for checking a job's effect.

    public static List<String> blackList(String msisdn) {
        return list("list", msisdn, "black");
    }

    public static List<String> whiteList(String msisdn) {
        return list("list", msisdn, "white");
    }

    public static List<String> greyList(String msisdn) {
        return list("list", msisdn, "grey");
    }

    /** The name a list ("black", "white", "grey") holds for a number, or null if not listed. */
    public static String listedName(String msisdn, String list, String number) {
        return (String) op("listedName", msisdn, list, number);
    }

    /** "Y"/"N" of blacklist, whitelist, privatelist, btb, intlBtb, globalblacklist, voicemail, intlAlert, smsNoti; lang gives "zh"/"en". */
    public static String switchValue(String msisdn, String key) {
        return (String) op("switch", msisdn, key);
    }

    /** Numbers reported with addPublicBlackList, in order. */
    public static List<String> reports(String msisdn) {
        return list("reports", msisdn);
    }

    /** Numbers waiting in scheduleAddBlackList because the black list was full. */
    public static List<String> scheduledAdds(String msisdn) {
        return list("scheduled", msisdn);
    }

    /** Device ids registered with the number (wap.operator.example regDevice.do). */
    public static List<String> devices(String msisdn) {
        return list("devices", msisdn);
    }

    /** A device's fields: platform, msisdn, lang, appVer, osVersion, imsi, pnToken, allowPush, pushRegistered. */
    @SuppressWarnings("unchecked")
    public static Map<String, String> device(String deviceId) {
        return (Map<String, String>) op("device", deviceId);
    }

    /** Every request so far, as "METHOD host path?query" without msisdn_src and token. */
    public static List<String> requests() {
        return list("requests");
    }
}
