/*
 * Keeps stream rows and their favourite flag. markFavorites sets the flag in bulk from parallel id
 * lists, unfavoriteStream clears it for one stream, and getFavStreams exports favourites as
 * isFliter false FavCategory rows for FavCategoryCache. Lookups by name also match the category
 * id, so the same name in two categories is treated as two streams.
 */
package com.jalroza.mediashare.utils.cache;

import android.content.Context;
import android.util.Log;

import com.jalroza.mediashare.entiy.FavCategory;
import com.jalroza.mediashare.entiy.RvDataListItem;
import com.jalroza.mediashare.entiy.Stream;
import com.jalroza.mediashare.utils.dao.StreamDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class StreamCache extends BaseCache<Stream> {

    private StreamDao dao = session.getStreamDao();

    public StreamCache(Context c) {
        super(c);
    }

    public void clearStreams() {
        dao.deleteAll();
    }

    public void updateStream(Stream stream) {
        dao.update(stream);
    }


    /**
     * id_list and category_id_list are parallel: entry j gives a stream id and the category in
     * which it is a favourite. A stream is marked favourite at the first j where both id and
     * category match. An id match with another category sets it false, but a later matching pair
     * still sets it true. Example: ids [a, a], categories [5, 7], stream a in category 7: j=0 sets
     * false, j=1 sets true and stops. Streams whose id is not in the list keep their flag.
     */
    public void markFavorites(List<String> id_list, List<Long> category_id_list) {
        QueryBuilder<Stream> queryBuilder = dao.queryBuilder();
        queryBuilder.where(StreamDao.Properties.streamId.in(id_list));

        List<Stream> list = queryBuilder.build().list();

        if (list == null){
            return;
        }

        try {
            for (int i = 0; i < list.size(); i++) {
                for (int j = 0; j < id_list.size(); j++) {
                    if (list.get(i).getStream_id().equals(id_list.get(j))) {
                        if (list.get(i).getCategoryId() == category_id_list.get(j).intValue()) {
                            list.get(i).setIsFav(true);
                            break;
                        } else {
                            list.get(i).setIsFav(false);
                        }
                    }
                }
            }
            // Runs only after the loop finishes, so an exception in the loop, such as a category
            // list shorter than the id list, is logged and no change is saved.
            dao.updateInTx(list);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Returns the first matching row, or null when none match.
     */
    public Stream getStreamByName(String stream_name, int categoryId) {
        QueryBuilder<Stream> queryBuilder = dao.queryBuilder();
        queryBuilder.distinct()
                .where(StreamDao.Properties.streamName.eq(stream_name),
                        StreamDao.Properties.categoryId.eq(categoryId));

        List<Stream> list = queryBuilder.build().list();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Copies stream id, category id and name so FavCategoryCache can later give them back through
     * getFavStreamIds and getFavCategoryIds.
     */
    public List<FavCategory> getFavStreams(boolean favorite) {
        QueryBuilder<Stream> queryBuilder = dao.queryBuilder();
        queryBuilder.where(StreamDao.Properties.isFav.eq(favorite));
        List<Stream> list = queryBuilder.build().list();

        if (list == null) return null;

        List<FavCategory> result = new ArrayList<>();

        for (Stream s : list) {
            FavCategory item = new FavCategory();
            item.setCategoryId(s.getCategoryId());
            item.setName(s.getStream_name());
            item.setIsFliter(false);
            item.setStream_id(s.getStream_id());
            result.add(item);
        }

        return result;
    }

    /**
     * Only the first matching row is cleared and saved.
     */
    public void unfavoriteStream(String stream_name, int categoryId) {
        QueryBuilder<Stream> queryBuilder = dao.queryBuilder();
        queryBuilder.distinct()
                .where(StreamDao.Properties.streamName.eq(stream_name),
                        StreamDao.Properties.categoryId.eq(categoryId));

        List<Stream> list = queryBuilder.build().list();
        if (list != null && list.size() > 0) {
            Stream stream = list.get(0);
            stream.setIsFav(false);
            dao.update(stream);
        }
    }

    public List<RvDataListItem> searchStreams(String name) {
        QueryBuilder<Stream> queryBuilder = dao.queryBuilder();
        // Substring match: any % or _ inside name also act as wildcards, and a null name becomes
        // the text "null".
        queryBuilder.distinct().where(StreamDao.Properties.streamName.like("%" + name + "%"));
        List<Stream> list = queryBuilder.build().list();
        if (list != null) {
            List<RvDataListItem> result = new ArrayList<>();
            for (Stream s : list) {
                RvDataListItem item = new RvDataListItem();
                // item_id is the stream's category id, as in PackagesCache's channel items.
                item.setItem_id(s.getCategoryId());
                item.setItem_name(s.getStream_name());
                item.setStream_id(s.getStream_id());
                item.setItem_icon("xxx");
                item.setItem_fav_flag(s.getIsFav());
                result.add(item);
            }
            return result;
        }
        return null;
    }
}
