package com.minetra.recordscreen.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.minetra.recordscreen.bean.VideoBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of VideoBean on table "VIDEO_BEAN", written by hand for the greenDAO runtime. Columns follow
 * the ordinals of Properties.
 */
public class VideoBeanDao extends AbstractDao<VideoBean, Long> {

    public static final String TABLENAME = "VIDEO_BEAN";

    /**
     * Read by greenDAO's DaoConfig through reflection.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property CreateTime = new Property(2, String.class, "createTime", false, "CREATE_TIME");
        public final static Property Size = new Property(3, String.class, "size", false, "SIZE");
        public final static Property Location = new Property(4, String.class, "location", false, "LOCATION");
        public final static Property Header = new Property(5, String.class, "header", false, "HEADER");
        public final static Property TimeLengh = new Property(6, String.class, "timeLengh", false, "TIME_LENGH");
        public final static Property Ori = new Property(7, int.class, "ori", false, "ORI");
    }

    public VideoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"" + TABLENAME + "\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, \"NAME\" TEXT, \"CREATE_TIME\" TEXT, \"SIZE\" TEXT,"
                + " \"LOCATION\" TEXT, \"HEADER\" TEXT, \"TIME_LENGH\" TEXT, \"ORI\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, VideoBean entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String[] texts = {entity.getName(), entity.getCreateTime(), entity.getSize(),
                entity.getLocation(), entity.getHeader(), entity.getTimeLengh()};
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                stmt.bindString(i + 2, texts[i]);
            }
        }
        stmt.bindLong(8, entity.getOri());
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, VideoBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected VideoBean readEntity(Cursor cursor, int offset) {
        VideoBean entity = new VideoBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, VideoBean entity, int offset) {
        entity.setId(readKey(cursor, offset));
        entity.setName(cursor.getString(offset + 1));
        entity.setCreateTime(cursor.getString(offset + 2));
        entity.setSize(cursor.getString(offset + 3));
        entity.setLocation(cursor.getString(offset + 4));
        entity.setHeader(cursor.getString(offset + 5));
        entity.setTimeLengh(cursor.getString(offset + 6));
        entity.setOri(cursor.getInt(offset + 7));
    }

    @Override
    protected Long updateKeyAfterInsert(VideoBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(VideoBean entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean hasKey(VideoBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
