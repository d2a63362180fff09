package com.obrenia.msg.simple.bean;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ChatAppBeanTest {
    private static ChatAppBean bean(String label, long count) {
        ChatAppBean bean = new ChatAppBean();
        bean.setLabel(label);
        bean.setCount(count);
        return bean;
    }

    @Test
    public void labelAndCountSurviveAParcelAndBeansSortMostClickedFirst() {
        Parcel parcel = Parcel.obtain();
        bean("Telegram", 7).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ChatAppBean copy = ChatAppBean.CREATOR.createFromParcel(parcel);
        assertEquals("Telegram", copy.getLabel());
        assertEquals(7, copy.getCount());

        List<ChatAppBean> beans = Arrays.asList(bean("a", 1), bean("b", 5), bean("c", 3));
        Collections.sort(beans);
        assertEquals("b", beans.get(0).getLabel());
        assertEquals("a", beans.get(2).getLabel());
    }
}
