package tw.net.sellelia.tfm_tablet.usbSerialForAndriod;

public final class R {
    private R() {
    }
}
