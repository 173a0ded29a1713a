// Starts the stand-ins of this folder (not part of the program).
package stubs;

/**
 * Starts every stand-in of this folder at once, for running the program by hand: the upstream
 * sorting service (19081), WB (19082), the error-device service (19083) and the S7 PLC (1102).
 * Run from the project root, where the stand-ins find stubs/data/.
 */
public class StubServers {

    public static void main(String[] a) throws InterruptedException {
        SortingServiceStub.start();
        WbStub.start();
        ErrorDeviceStub.start();
        S7PlcStub.main(a);
    }
}
