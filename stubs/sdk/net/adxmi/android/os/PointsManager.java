// Stand-in for the Adxmi SDK: points; none are earned here, so the balance stays 0 and no listener is ever told.
package net.adxmi.android.os;

import android.content.Context;

public class PointsManager {
    private static final PointsManager instance = new PointsManager();

    public static PointsManager getInstance(Context context) {
        return instance;
    }

    public int queryPoints() {
        return 0;
    }

    public void registerNotify(PointsChangeNotify notify) {
    }

    public void registerPointsEarnNotify(PointsEarnNotify notify) {
    }

    public void unRegisterNotify(PointsChangeNotify notify) {
    }

    public void unRegisterPointsEarnNotify(PointsEarnNotify notify) {
    }
}
