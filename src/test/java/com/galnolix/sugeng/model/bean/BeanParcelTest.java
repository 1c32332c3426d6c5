/*
 * Round-trips beans through an Android Parcel and checks their fields: throughAParcel writes the
 * bean, rewinds, and reads a new object back with the bean's CREATOR.
 */
package com.galnolix.sugeng.model.bean;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Beans passed through an Intent or a Bundle come back whole from a Parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class BeanParcelTest {

    /**
     * The copy is a separate object built only from the parcel, so matching fields show that the
     * write order and the read order agree.
     */
    private static <T extends Parcelable> T throughAParcel(T bean, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        bean.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so it must go back to 0 or createFromParcel
        // would read past the data.
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        // Recycling returns the parcel to the pool; the copy was fully read out first, so it is
        // not affected.
        parcel.recycle();
        return copy;
    }

    @Test
    public void aPurchaseRecordKeepsItsTrades() {
        // The trade sits in a nested list, so the test also covers the parent writing and reading
        // its list of DataBean entries.
        BuyRecordFirstLevel.DataBean trade = new BuyRecordFirstLevel.DataBean();
        trade.setTrade_name("第一章");
        trade.setRecharge_amount(30);
        BuyRecordFirstLevel record = new BuyRecordFirstLevel();
        record.setData(Collections.singletonList(trade));

        BuyRecordFirstLevel copy = throughAParcel(record, BuyRecordFirstLevel.CREATOR);

        assertEquals("第一章", copy.getData().get(0).getTrade_name());
        assertEquals(30, copy.getData().get(0).getRecharge_amount());
    }

    @Test
    public void aSignInDayKeepsItsIndexAndFullReward() {
        SignIn day = new SignIn();
        // index is a String and the rewards are ints, so both kinds of field are round-tripped.
        day.setIndex("3");
        day.setReward(10);
        day.setFull_reward(100);

        SignIn copy = throughAParcel(day, SignIn.CREATOR);

        assertEquals("3", copy.getIndex());
        assertEquals(10, copy.getReward());
        assertEquals(100, copy.getFull_reward());
    }
}
