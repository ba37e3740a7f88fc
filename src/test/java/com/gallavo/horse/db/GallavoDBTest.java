/*
 * Checks GallavoDB's three levels of China city lookup, each as name/code in order. getChinaCityF
 * gives the top level. getChinaCityS takes a two-digit prefix and gives the cities under it.
 * getChinaCity takes a four-digit prefix and gives the districts. A two-digit prefix passed to
 * getChinaCity finds nothing.
 */
package com.gallavo.horse.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gallavo.horse.beans.ChinaCity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GallavoDBTest {

    private static List<String> names(List<ChinaCity> cities) {
        List<String> names = new ArrayList<>();
        for (ChinaCity c : cities) {
            names.add(c.name + "/" + c.code);
        }
        return names;
    }

    @Test
    public void chinaCityLevelsAreTheChildrenOfTheCodeGiven() {
        new File("/data/data/" + RuntimeEnvironment.getApplication().getPackageName()).mkdirs();
        GallavoDB db = GallavoDB.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(Arrays.asList("北京市/110000", "江苏省/320000", "浙江省/330000", "广东省/440000"),
                names(db.getChinaCityF()));
        assertEquals(Arrays.asList("南京市/320100", "苏州市/320500"), names(db.getChinaCityS("32")));
        assertEquals(Arrays.asList("虎丘区/320505", "吴中区/320506", "姑苏区/320508"), names(db.getChinaCity("3205")));
        assertTrue(db.getChinaCity("32").isEmpty());
    }
}
