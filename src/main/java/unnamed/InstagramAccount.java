/*
 * SquiDB table model for instagram_accounts, where each row holds an account's pk, username, full
 * name, picture URL and a session string. AccountSelectorDialogFragment lists these rows by
 * username. Static setup builds the properties, fills COLUMNS in order and gives every column
 * except _id and pk a '' default.
 */
package unnamed;

import com.yahoo.squidb.sql.Property;
import com.yahoo.squidb.sql.Table;
import com.yahoo.squidb.sql.TableModelName;

public class InstagramAccount extends com.yahoo.squidb.data.TableModel
{
  protected static final com.yahoo.squidb.data.ValuesStorage DEFAULT_VALUES;

  /**
   * Six column slots, assigned in the static block in the same order as the fields below.
   */
  public static final Property<?>[] COLUMNS = new Property[6];

  public static final Table TABLE_INFO = new Table(InstagramAccount.class, COLUMNS, "instagram_accounts", null);
  public static final TableModelName SCHEMA = new TableModelName(InstagramAccount.class, TABLE_INFO.getName());

  /**
   * Row-id property created inline, since SCHEMA is already set by the line above.
   */
  public static final Property.LongProperty idColumn = new Property.LongProperty(SCHEMA, "_id", "PRIMARY KEY AUTOINCREMENT");
  public static final Property.LongProperty pkColumn;
  public static final Property.StringProperty usernameColumn;
  public static final Property.StringProperty fullNameColumn;
  public static final Property.StringProperty profilePicUrlColumn;
  /**
   * Session data is kept as plain text in this column, defaulting to ''.
   */
  public static final Property.StringProperty instagramSessionColumn;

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

  public InstagramAccount copy()
  {
    return (InstagramAccount)super.clone();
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

  public InstagramAccount setPk(Long pk)
  {
    set(pkColumn, pk);
    return this;
  }

  public String getUsername()
  {
    return get(usernameColumn);
  }

  public InstagramAccount setUsername(String username)
  {
    set(usernameColumn, username);
    return this;
  }

  public String getFullName()
  {
    return get(fullNameColumn);
  }

  public InstagramAccount setFullName(String fullName)
  {
    set(fullNameColumn, fullName);
    return this;
  }

  public String getProfilePicUrl()
  {
    return get(profilePicUrlColumn);
  }

  public InstagramAccount setProfilePicUrl(String profilePicUrl)
  {
    set(profilePicUrlColumn, profilePicUrl);
    return this;
  }

  public String getInstagramSession()
  {
    return get(instagramSessionColumn);
  }

  public InstagramAccount setInstagramSession(String instagramSession)
  {
    set(instagramSessionColumn, instagramSession);
    return this;
  }

  public InstagramAccount setId(long id)
  {
    super.setRowId(id);
    return this;
  }

  static
  {
    TABLE_INFO.setRowIdProperty(idColumn);

    // NOT NULL with no default value, so every saved account needs setPk first.
    pkColumn = new Property.LongProperty(SCHEMA, "pk", "NOT NULL");
    usernameColumn = new Property.StringProperty(SCHEMA, "username", "DEFAULT ''");
    fullNameColumn = new Property.StringProperty(SCHEMA, "full_name", "DEFAULT ''");
    profilePicUrlColumn = new Property.StringProperty(SCHEMA, "profile_pic_url", "DEFAULT ''");
    instagramSessionColumn = new Property.StringProperty(SCHEMA, "instagram_session", "DEFAULT ''");

    COLUMNS[0] = idColumn;
    COLUMNS[1] = pkColumn;
    COLUMNS[2] = usernameColumn;
    COLUMNS[3] = fullNameColumn;
    COLUMNS[4] = profilePicUrlColumn;
    COLUMNS[5] = instagramSessionColumn;

    DEFAULT_VALUES = new InstagramAccount().newValuesStorage();

    DEFAULT_VALUES.put(usernameColumn.getName(), "");
    DEFAULT_VALUES.put(fullNameColumn.getName(), "");
    DEFAULT_VALUES.put(profilePicUrlColumn.getName(), "");
    // All four text columns default to '' in memory, matching their DEFAULT '' in the schema.
    DEFAULT_VALUES.put(instagramSessionColumn.getName(), "");
  }
}
