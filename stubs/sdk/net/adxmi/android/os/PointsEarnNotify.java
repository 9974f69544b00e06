// Stand-in for the Adxmi SDK: told of earned points.
package net.adxmi.android.os;

import android.content.Context;

public interface PointsEarnNotify {

    void onPointEarn(Context context, EarnPointsOrderList orderList);
}
