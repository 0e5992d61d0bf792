/*
 * Reads stored programs and maps them into RvDataListItem rows carrying id, display name, icon and
 * stream URL for list display.
 */
package com.jalroza.mediashare.utils.cache;

import android.content.Context;

import com.jalroza.mediashare.entiy.Program;
import com.jalroza.mediashare.entiy.RvDataListItem;
import com.jalroza.mediashare.utils.dao.ProgramDao;

import java.util.ArrayList;
import java.util.List;

public class ProgramCache extends BaseCache<Program> {

    private Context context;

    private ProgramDao dao = session.getProgramDao();

    public ProgramCache(Context c) {
        super(c);
        this.context = c;
    }

    public List<Program> getAllPrograms() {
        return dao.loadAll();
    }

    public void clearPrograms() {
        dao.deleteAll();
    }

    /**
     * Items follow loadAll's order, and each one is named from the program's display name.
     */
    public List<RvDataListItem> getProgramItems() {
        List<Program> list = getAllPrograms();
        if (list == null) return null;
        List<RvDataListItem> result = new ArrayList<>();

        for (Program p : list) {
            RvDataListItem item = new RvDataListItem();
            item.setItem_id(p.getId());
            item.setItem_name(p.getStream_display_name());
            item.setItem_icon(p.getStream_icon());
            item.setStream_url(p.getStream_url());
            result.add(item);
        }
        return result;
    }
}
