/*
 * Feeds JSON strings straight to PatchListParser under a plain Application, so no app start is
 * involved: one test reads a patch entry and the page info, the other checks the codes of the
 * thrown ActionException.
 */
package com.dorvevo.live.mob.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.dorvevo.live.mob.model.PatchInfo;
import com.dorvevo.live.mob.service.ActionException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PatchListParserTest {

    @Test
    public void readsPatchesAndPageInfo() throws Exception {
        PatchListParser parser = new PatchListParser();
        // In pinfo, pi is read as the page index (2) and rn as the record number (7); each element
        // of data becomes a PatchInfo with its id, url and version.
        parser.parse("{\"code\":0,\"pinfo\":{\"rn\":7,\"pi\":2,\"pn\":4,\"ps\":2},"
                + "\"data\":[{\"id\":\"p1\",\"name\":\"fix\",\"type\":1,\"md5\":\"ab\",\"url\":\"http://h/p1\",\"version\":3,\"size\":10}]}");
        PatchInfo p = parser.getPatchList().get(0);
        assertEquals("p1", p.getId());
        assertEquals("http://h/p1", p.getUrl());
        assertEquals(3, p.getVersion());
        assertEquals(2, parser.getPageInfo().getPageIndex());
        assertEquals(7, parser.getPageInfo().getRecordNum());
    }

    @Test
    public void errorCodeIsThrownWithItsMessage() {
        try {
            // A nonzero code in the reply is thrown with that code, 40 here; text that is not JSON
            // is thrown with code 3.
            new PatchListParser().parse("{\"code\":40,\"msg\":\"session\"}");
            fail();
        } catch (ActionException e) {
            assertEquals(40, e.getExCode());
        }
        try {
            new PatchListParser().parse("not json");
            fail();
        } catch (ActionException e) {
            assertEquals(3, e.getExCode());
        }
    }
}
