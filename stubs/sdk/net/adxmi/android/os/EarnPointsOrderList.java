// Stand-in for the Adxmi SDK: the orders points were earned by.
package net.adxmi.android.os;

public class EarnPointsOrderList {
}
