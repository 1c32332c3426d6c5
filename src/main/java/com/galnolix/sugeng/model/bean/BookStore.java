/*
 * Holds one module of a bookstore page: its header settings in ModuleBean and the items under it
 * in a list of DataBean. It travels between Android components as a Parcelable. getItemType hands
 * the list adapter the module's templateId, or 0 when the module is absent. At every level,
 * writeToParcel and the Parcel constructor must use the same field order. BookStore writes module
 * and then data, and each nested bean reads its own fields back in the exact sequence it wrote
 * them.
 */
package com.galnolix.sugeng.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import recycler.adapter.base.MultiItemEntity;

/**
 * @description 书城模块: a module of a bookstore page and its items. The module's templateId is the
 * item type that picks the layout.
 */
public class BookStore implements Parcelable, MultiItemEntity {

    private ModuleBean module;
    private List<DataBean> data;

    public BookStore() {
    }

    @Override
    public int getItemType() {
        // A missing module yields type 0 instead of throwing, so a templateId of 0 and an absent
        // module pick the same layout.
        return module != null ? module.getTemplateId() : 0;
    }

    public ModuleBean getModule() {
        return module;
    }

    public void setModule(ModuleBean module) {
        this.module = module;
    }

    /**
     * May be null: there is no setter, and the Parcel constructor restores whatever writeTypedList
     * wrote, including a null list.
     */
    public List<DataBean> getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is a contract with the Parcel constructor, which reads module first and data
        // second; changing only one side misreads the stream.
        dest.writeParcelable(this.module, flags);
        dest.writeTypedList(this.data);
    }

    protected BookStore(Parcel in) {
        // Passing ModuleBean's class loader lets readParcelable resolve the app's own class from
        // the name written with it.
        this.module = in.readParcelable(ModuleBean.class.getClassLoader());
        this.data = in.createTypedArrayList(DataBean.CREATOR);
    }

    /**
     * The framework uses this to rebuild instances from a Parcel; newArray serves typed arrays of
     * the same class.
     */
    public static final Parcelable.Creator<BookStore> CREATOR = new Parcelable.Creator<BookStore>() {
        @Override
        public BookStore createFromParcel(Parcel source) {
            return new BookStore(source);
        }

        @Override
        public BookStore[] newArray(int size) {
            return new BookStore[size];
        }
    };

    /**
     * Header of a module: templateId selects the item layout through getItemType, and only name
     * and templateId can be changed after creation.
     */
    public static class ModuleBean implements Parcelable {
        private String id;
        private String name;
        private int templateId;
        // the page that lists the whole module
        private String url;
        private String unfoldTip;

        public ModuleBean() {
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        public String getUrl() {
            return url;
        }

        public String getUnfoldTip() {
            return unfoldTip;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Field order here must match the Parcel constructor below: id, name, templateId, url,
            // unfoldTip.
            dest.writeString(this.id);
            dest.writeString(this.name);
            dest.writeInt(this.templateId);
            dest.writeString(this.url);
            dest.writeString(this.unfoldTip);
        }

        protected ModuleBean(Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
            this.templateId = in.readInt();
            this.url = in.readString();
            this.unfoldTip = in.readString();
        }

        public static final Parcelable.Creator<ModuleBean> CREATOR = new Parcelable.Creator<ModuleBean>() {
            @Override
            public ModuleBean createFromParcel(Parcel source) {
                return new ModuleBean(source);
            }

            @Override
            public ModuleBean[] newArray(int size) {
                return new ModuleBean[size];
            }
        };
    }

    /**
     * One entry of a module, with read-only string fields. It declares only the protected Parcel
     * constructor, so code outside this package and its subclasses get instances only through
     * CREATOR.
     */
    public static class DataBean implements Parcelable {
        private String title;
        // the author, or a second line
        private String content;
        private String poster;
        private String url;
        // the JSON of an Extra, or plain text
        private String extra;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getPoster() {
            return poster;
        }

        public String getUrl() {
            return url;
        }

        public String getExtra() {
            return extra;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written in the same order the Parcel constructor reads them: title, content, poster,
            // url, extra.
            dest.writeString(this.title);
            dest.writeString(this.content);
            dest.writeString(this.poster);
            dest.writeString(this.url);
            dest.writeString(this.extra);
        }

        protected DataBean(Parcel in) {
            this.title = in.readString();
            this.content = in.readString();
            this.poster = in.readString();
            this.url = in.readString();
            this.extra = in.readString();
        }

        public static final Parcelable.Creator<DataBean> CREATOR = new Parcelable.Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
