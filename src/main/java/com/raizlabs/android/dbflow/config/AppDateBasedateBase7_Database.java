/*
 * Registers eight entity classes with a DBFlow database holder and describes the SQLite database
 * they share. The constructor maps each class to this definition in the holder. It then records
 * the class, its table name and its adapter in the inherited lookup collections. The other
 * overrides return fixed settings for the helper that createHelper builds.
 */
package com.raizlabs.android.dbflow.config;

import com.telrolia.jsyIM.entitys.CacheGroupEntity;
import com.telrolia.jsyIM.entitys.CacheGroupEntity_Adapter;
import com.telrolia.jsyIM.entitys.CacheMemberEntity;
import com.telrolia.jsyIM.entitys.CacheMemberEntity_Adapter;
import com.telrolia.jsyIM.entitys.CachePersonEntity;
import com.telrolia.jsyIM.entitys.CachePersonEntity_Adapter;
import com.telrolia.jsyIM.entitys.CacheTribeEntity;
import com.telrolia.jsyIM.entitys.CacheTribeEntity_Adapter;
import com.telrolia.jsyIM.entitys.GroupEntity;
import com.telrolia.jsyIM.entitys.GroupEntity_Adapter;
import com.telrolia.jsyIM.entitys.MemberEntity;
import com.telrolia.jsyIM.entitys.MemberEntity_Adapter;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.entitys.PersonEntity_Adapter;
import com.telrolia.jsyIM.entitys.TribeEntity;
import com.telrolia.jsyIM.entitys.TribeEntity_Adapter;
import com.raizlabs.android.dbflow.structure.database.FlowSQLiteOpenHelper;
import com.raizlabs.android.dbflow.structure.database.OpenHelper;

/**
 * This is generated code. Please do not modify!
 */
public final class AppDateBasedateBase7_Database extends BaseDatabaseDefinition {
  /**
   * Each class is registered in two directions. The holder entry lets code that starts from an
   * entity class find this database. The models, modelTableNames and modelAdapters entries below
   * let this database find the class, its table name and its adapter. Adding an entity means
   * adding it in both places.
   */
  public AppDateBasedateBase7_Database(DatabaseHolder holder) {
    holder.putDatabaseForTable(GroupEntity.class, this);
    holder.putDatabaseForTable(CachePersonEntity.class, this);
    holder.putDatabaseForTable(CacheGroupEntity.class, this);
    holder.putDatabaseForTable(CacheMemberEntity.class, this);
    holder.putDatabaseForTable(MemberEntity.class, this);
    holder.putDatabaseForTable(CacheTribeEntity.class, this);
    holder.putDatabaseForTable(PersonEntity.class, this);
    holder.putDatabaseForTable(TribeEntity.class, this);

    models.add(GroupEntity.class);
    // The key is the table name as a string, here the same as the class's simple name, so a lookup
    // of "GroupEntity" returns GroupEntity.class.
    modelTableNames.put("GroupEntity", GroupEntity.class);
    // Each adapter is built with the same holder that this definition registers itself in.
    modelAdapters.put(GroupEntity.class, new GroupEntity_Adapter(holder));

    models.add(CachePersonEntity.class);
    modelTableNames.put("CachePersonEntity", CachePersonEntity.class);
    modelAdapters.put(CachePersonEntity.class, new CachePersonEntity_Adapter(holder));

    models.add(CacheGroupEntity.class);
    modelTableNames.put("CacheGroupEntity", CacheGroupEntity.class);
    modelAdapters.put(CacheGroupEntity.class, new CacheGroupEntity_Adapter(holder));

    models.add(CacheMemberEntity.class);
    modelTableNames.put("CacheMemberEntity", CacheMemberEntity.class);
    modelAdapters.put(CacheMemberEntity.class, new CacheMemberEntity_Adapter(holder));

    models.add(MemberEntity.class);
    modelTableNames.put("MemberEntity", MemberEntity.class);
    modelAdapters.put(MemberEntity.class, new MemberEntity_Adapter(holder));

    models.add(CacheTribeEntity.class);
    modelTableNames.put("CacheTribeEntity", CacheTribeEntity.class);
    modelAdapters.put(CacheTribeEntity.class, new CacheTribeEntity_Adapter(holder));

    models.add(PersonEntity.class);
    modelTableNames.put("PersonEntity", PersonEntity.class);
    modelAdapters.put(PersonEntity.class, new PersonEntity_Adapter(holder));

    models.add(TribeEntity.class);
    modelTableNames.put("TribeEntity", TribeEntity.class);
    modelAdapters.put(TribeEntity.class, new TribeEntity_Adapter(holder));

  }

  @Override
  public final OpenHelper createHelper() {
    // A new helper is built on each call, bound to this definition and the inherited
    // internalHelperListener.
    return new FlowSQLiteOpenHelper(this, internalHelperListener);
  }

  @Override
  public final boolean isForeignKeysSupported() {
    // These four fixed overrides report foreign keys, in-memory storage, backup and consistency
    // checks as all turned off.
    return false;
  }

  @Override
  public final boolean isInMemory() {
    return false;
  }

  @Override
  public final boolean backupEnabled() {
    return false;
  }

  @Override
  public final boolean areConsistencyChecksEnabled() {
    return false;
  }

  @Override
  public final int getDatabaseVersion() {
    // The open helper compares this number, 15, with the version stored in an existing database
    // file to decide whether the schema needs upgrading.
    return 15;
  }

  @Override
  public final String getDatabaseName() {
    // The database file is named from this string.
    return "dateBase7";
  }
}
