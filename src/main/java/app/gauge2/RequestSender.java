/*
 * Base for senders that produce OBD requests for a host and pass trouble-code descriptors on to
 * it. createDescriptor maps a numeric code to a descriptor, send counts each descriptor and stores
 * it through the host's DtcPoller, and subclasses supply request creation and selection.
 */
package app.gauge2;

import app.dtc.DtcPoller;
import app.requests.ObdRequest;
import java.util.concurrent.atomic.AtomicInteger;
import net.melmeza.melmeza.obd.obd1.TargetAdapter;

public abstract class RequestSender {
    /**
     * The counter is atomic, so increments from several threads are not lost; in the code shown
     * only send raises it, and nothing lowers it.
     */
    public final AtomicInteger pendingCount = new AtomicInteger(0);

    public final RequestTarget host;

    public RequestSender(RequestTarget host) {
        this.host = host;
    }

    /**
     * Each call builds a new descriptor object. The switch matches exact codes only, so any code
     * without a case, including neighbours of listed ones such as 109, falls to a plain
     * TroubleCode built from the code alone.
     */
    public static TroubleCode createDescriptor(int SID) {
        TroubleCode descriptor;
        // Known codes get a DetailedCode with two resource ids; several codes share the second id
        // while keeping a distinct first one, so they differ in one resource and share the other.
        switch (SID) {
            // 107 and 108, like 112/113, 117/118, 122/123 and 131/132, are adjacent codes whose
            // ids are consecutive in both resources.
            case 107:
                descriptor = new DetailedCode(SID, 2131952274, 2130903076);
                break;
            case 108:
                descriptor = new DetailedCode(SID, 2131952275, 2130903077);
                break;
            case 112:
                descriptor = new DetailedCode(SID, 2131952233, 2130903056);
                break;
            case 113:
                descriptor = new DetailedCode(SID, 2131952234, 2130903057);
                break;
            case 117:
                descriptor = new DetailedCode(SID, 2131952308, 2130903089);
                break;
            case 118:
                descriptor = new DetailedCode(SID, 2131952309, 2130903090);
                break;
            case 122:
                descriptor = new DetailedCode(SID, 2131952311, 2130903091);
                break;
            case 123:
                descriptor = new DetailedCode(SID, 2131952312, 2130903092);
                break;
            case 131:
                descriptor = new DetailedCode(SID, 2131952250, 2130903068);
                break;
            case 132:
                descriptor = new DetailedCode(SID, 2131952251, 2130903069);
                break;
            case 133:
                descriptor = new DetailedCode(SID, 2131952301, 2130903087);
                break;
            case 135:
                descriptor = new DetailedCode(SID, 2131952277, 2130903078);
                break;
            // Codes 137, 138 and 139 form one such group: three first ids and one shared second
            // id.
            case 137:
                descriptor = new DetailedCode(SID, 2131952304, 2130903088);
                break;
            case 138:
                descriptor = new DetailedCode(SID, 2131952305, 2130903088);
                break;
            case 139:
                descriptor = new DetailedCode(SID, 2131952306, 2130903088);
                break;
            case 171:
                descriptor = new DetailedCode(SID, 2131952281, 2130903079);
                break;
            case 172:
                descriptor = new DetailedCode(SID, 2131952283, 2130903080);
                break;
            case 325:
                descriptor = new DetailedCode(SID, 2131952259, 2130903073);
                break;
            case 335:
                descriptor = new DetailedCode(SID, 2131952286, 2130903082);
                break;
            case 336:
                descriptor = new DetailedCode(SID, 2131952287, 2130903083);
                break;
            // Codes 410, 411, 560, 1410, 1676 and 1678 pass -1 in place of a second resource id.
            case 410:
                descriptor = new DetailedCode(SID, 2131952297, -1);
                break;
            case 411:
                descriptor = new DetailedCode(SID, 2131952299, -1);
                break;
            case 500:
                descriptor = new DetailedCode(SID, 2131952247, 2130903066);
                break;
            case 505:
                descriptor = new DetailedCode(SID, 2131952242, 2130903062);
                break;
            case 560:
                descriptor = new DetailedCode(SID, 2131952267, -1);
                break;
            // 1106 and 1108 share a second id, while 1107 between them has its own.
            case 1106:
                descriptor = new DetailedCode(SID, 2131952240, 2130903061);
                break;
            case 1107:
                descriptor = new DetailedCode(SID, 2131952238, 2130903060);
                break;
            case 1108:
                descriptor = new DetailedCode(SID, 2131952239, 2130903061);
                break;
            // The pairs 1121/1122, 1128/1129, 1297/1298, 1681/1682 and 1686/1687 likewise share
            // the second id within each pair.
            case 1121:
                descriptor = new DetailedCode(SID, 2131952313, 2130903093);
                break;
            case 1122:
                descriptor = new DetailedCode(SID, 2131952314, 2130903093);
                break;
            case 1128:
                descriptor = new DetailedCode(SID, 2131952294, 2130903086);
                break;
            case 1129:
                descriptor = new DetailedCode(SID, 2131952295, 2130903086);
                break;
            case 1259:
                descriptor = new DetailedCode(SID, 2131952257, 2130903072);
                break;
            case 1297:
                descriptor = new DetailedCode(SID, 2131952253, 2130903070);
                break;
            case 1298:
                descriptor = new DetailedCode(SID, 2131952254, 2130903070);
                break;
            case 1336:
                descriptor = new DetailedCode(SID, 2131952290, 2130903084);
                break;
            case 1337:
                descriptor = new DetailedCode(SID, 2131952291, 2130903085);
                break;
            // 1359, 1361 and 1362 each get their own pair of ids; there is no case for 1360.
            case 1359:
                descriptor = new DetailedCode(SID, 2131952316, 2130903094);
                break;
            case 1361:
                descriptor = new DetailedCode(SID, 2131952317, 2130903095);
                break;
            case 1362:
                descriptor = new DetailedCode(SID, 2131952318, 2130903096);
                break;
            case 1381:
                descriptor = new DetailedCode(SID, 2131952320, 2130903097);
                break;
            case 1382:
                descriptor = new DetailedCode(SID, 2131952321, 2130903098);
                break;
            case 1410:
                descriptor = new DetailedCode(SID, 2131952298, -1);
                break;
            case 1508:
                descriptor = new DetailedCode(SID, 2131952243, 2130903063);
                break;
            case 1607:
                descriptor = new DetailedCode(SID, 2131952231, 2130903055);
                break;
            // 1676 and 1678 fall through to one case, so both get identical ids and differ only in
            // the code they carry.
            case 1676:
            case 1678:
                descriptor = new DetailedCode(SID, 2131952269, -1);
                break;
            case 1681:
                descriptor = new DetailedCode(SID, 2131952261, 2130903074);
                break;
            case 1682:
                descriptor = new DetailedCode(SID, 2131952262, 2130903074);
                break;
            case 1686:
                descriptor = new DetailedCode(SID, 2131952264, 2130903075);
                break;
            case 1687:
                descriptor = new DetailedCode(SID, 2131952265, 2130903075);
                break;
            // Any other code, including zero and negative values, yields a TroubleCode holding
            // only the code.
            default:
                descriptor = new TroubleCode(SID);
        }
        return descriptor;
    }

    /**
     * Returns null unless a subclass overrides it, so callers must handle a null array.
     */
    public ObdRequest[] getRequests() {
        return null;
    }

    public abstract ObdRequest[] selectRequests(ObdRequest[] retrieved, boolean init);

    public abstract ObdRequest createRequest();

    /**
     * The counter is raised before storing, so a store that throws still leaves the count
     * incremented. The host must be a TargetAdapter whose target is a DtcPoller, or the casts
     * throw ClassCastException.
     */
    public final void send(DisplayText descriptor) {
        pendingCount.incrementAndGet();

        DtcPoller store = (DtcPoller) ((TargetAdapter) host).target;
        store.store(descriptor);
    }
}
