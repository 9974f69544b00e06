// Stand-in for the Adxmi SDK: told of a new points balance.
package net.adxmi.android.os;

public interface PointsChangeNotify {

    void onPointBalanceChange(int balance);
}
