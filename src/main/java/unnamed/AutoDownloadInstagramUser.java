/*
 * SquiDB table model for auto_download_instagram_users, where each row holds a user's pk,
 * username, full name, picture URL and two flags for which content kinds to auto-download. Static
 * fields describe the table. The static block builds the column properties, fills COLUMNS in table
 * order and builds DEFAULT_VALUES, which getDefaultValues supplies for unset fields. Typed getters
 * and fluent setters go through the base class's get and set with those properties.
 */
package unnamed;

import com.yahoo.squidb.sql.Property;
import com.yahoo.squidb.sql.Table;
import com.yahoo.squidb.sql.TableModelName;

public class AutoDownloadInstagramUser extends com.yahoo.squidb.data.TableModel
{
  /**
   * Holds defaults for every column except _id and pk, so a new model reads '' for the strings and
   * false for both flags until they are set.
   */
  protected static final com.yahoo.squidb.data.ValuesStorage DEFAULT_VALUES;

  /**
   * Seven slots, one per column. The static block fills them, and both must change together if a
   * column is added.
   */
  public static final Property<?>[] COLUMNS = new Property[7];

  /**
   * COLUMNS is still all null at this point; its slots are assigned in the static block below.
   */
  public static final Table TABLE_INFO = new Table(AutoDownloadInstagramUser.class, COLUMNS, "auto_download_instagram_users", null);
  public static final TableModelName SCHEMA = new TableModelName(AutoDownloadInstagramUser.class, TABLE_INFO.getName());

  /**
   * Built inline because it needs only SCHEMA, which is initialised on the line above; static
   * initialisers run in text order.
   */
  public static final Property.LongProperty idColumn = new Property.LongProperty(SCHEMA, "_id", "PRIMARY KEY AUTOINCREMENT");
  public static final Property.LongProperty pkColumn;
  public static final Property.StringProperty usernameColumn;
  public static final Property.StringProperty fullNameColumn;
  public static final Property.StringProperty profilePicUrlColumn;
  public static final Property.BooleanProperty autoDownloadLiveStreamsColumn;
  public static final Property.BooleanProperty autoDownloadPostsColumn;

  @Override
  public com.yahoo.squidb.data.TableModel setRowId(long id)
  {
    return setId(id);
  }

  @Override
  public com.yahoo.squidb.data.AbstractModel clone()
  {
    return copy();
  }

  @Override
  public Property.LongProperty getRowIdProperty()
  {
    return idColumn;
  }

  @Override
  public com.yahoo.squidb.data.ValuesStorage getDefaultValues()
  {
    return DEFAULT_VALUES;
  }

  public AutoDownloadInstagramUser copy()
  {
    return (AutoDownloadInstagramUser)super.clone();
  }

  @Override
  public long getId()
  {
    return super.getRowId();
  }

  public Long getPk()
  {
    return get(pkColumn);
  }

  public AutoDownloadInstagramUser setPk(Long pk)
  {
    set(pkColumn, pk);
    return this;
  }

  public String getUsername()
  {
    return get(usernameColumn);
  }

  public AutoDownloadInstagramUser setUsername(String username)
  {
    set(usernameColumn, username);
    return this;
  }

  public String getFullName()
  {
    return get(fullNameColumn);
  }

  public AutoDownloadInstagramUser setFullName(String fullName)
  {
    set(fullNameColumn, fullName);
    return this;
  }

  public String getProfilePicUrl()
  {
    return get(profilePicUrlColumn);
  }

  public AutoDownloadInstagramUser setProfilePicUrl(String profilePicUrl)
  {
    set(profilePicUrlColumn, profilePicUrl);
    return this;
  }

  public Boolean getAutoDownloadLiveStreams()
  {
    return get(autoDownloadLiveStreamsColumn);
  }

  public AutoDownloadInstagramUser setAutoDownloadLiveStreams(Boolean autoDownloadLiveStreams)
  {
    set(autoDownloadLiveStreamsColumn, autoDownloadLiveStreams);
    return this;
  }

  public Boolean getAutoDownloadPosts()
  {
    return get(autoDownloadPostsColumn);
  }

  public AutoDownloadInstagramUser setAutoDownloadPosts(Boolean autoDownloadPosts)
  {
    set(autoDownloadPostsColumn, autoDownloadPosts);
    return this;
  }

  public AutoDownloadInstagramUser setId(long id)
  {
    super.setRowId(id);
    return this;
  }

  static
  {
    TABLE_INFO.setRowIdProperty(idColumn);

    // pk is NOT NULL and has no entry in DEFAULT_VALUES, so callers must set it before a row is
    // inserted; the auto-download dialog always does.
    pkColumn = new Property.LongProperty(SCHEMA, "pk", "NOT NULL");
    usernameColumn = new Property.StringProperty(SCHEMA, "username", "DEFAULT ''");
    fullNameColumn = new Property.StringProperty(SCHEMA, "full_name", "DEFAULT ''");
    profilePicUrlColumn = new Property.StringProperty(SCHEMA, "profile_pic_url", "DEFAULT ''");
    autoDownloadLiveStreamsColumn = new Property.BooleanProperty(SCHEMA, "auto_download_live_streams", "DEFAULT 0");
    autoDownloadPostsColumn = new Property.BooleanProperty(SCHEMA, "auto_download_posts", "DEFAULT 0");

    COLUMNS[0] = idColumn;
    COLUMNS[1] = pkColumn;
    COLUMNS[2] = usernameColumn;
    COLUMNS[3] = fullNameColumn;
    COLUMNS[4] = profilePicUrlColumn;
    COLUMNS[5] = autoDownloadLiveStreamsColumn;
    COLUMNS[6] = autoDownloadPostsColumn;

    // Storage for the defaults comes from a throwaway instance; the puts below fill it.
    DEFAULT_VALUES = new AutoDownloadInstagramUser().newValuesStorage();

    DEFAULT_VALUES.put(usernameColumn.getName(), "");
    DEFAULT_VALUES.put(fullNameColumn.getName(), "");
    DEFAULT_VALUES.put(profilePicUrlColumn.getName(), "");
    // The false defaults mirror the DEFAULT 0 declared on both flag columns.
    DEFAULT_VALUES.put(autoDownloadLiveStreamsColumn.getName(), Boolean.valueOf(false));
    DEFAULT_VALUES.put(autoDownloadPostsColumn.getName(), Boolean.valueOf(false));
  }
}
