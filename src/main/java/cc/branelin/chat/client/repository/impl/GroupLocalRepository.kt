/*
 * Saves chat groups to the local database through the group DAO, choosing insert or update by
 * whether a row with the same id is already stored. Before an existing row is overwritten, blank
 * head image fields in the incoming group are filled from the stored copy. Saved groups come back
 * with their id set through the update extension, and failed writes throw RoomDBException. The
 * plain update methods instead return a Boolean, and one lazily created instance is shared through
 * the companion object.
 */
package cc.branelin.chat.client.repository.impl

import cc.branelin.chat.client.db.DBHelper
import cc.branelin.chat.client.db.dao.GroupDao
import cc.branelin.chat.client.db.entity.GroupEntity
import cc.branelin.chat.client.ext.update
import cc.branelin.chat.client.repository.IGroupLocalRepository
import cc.branelin.chat.client.repository.exception.RoomDBException

class GroupLocalRepository : BaseLocalRepository(), IGroupLocalRepository {

    /**
     * The getter reads the DAO from DBHelper on every access instead of caching it.
     */
    private val groupDao
        get() = DBHelper.imDataBase.groupDao

    override suspend fun saveGroup(group: GroupEntity): GroupEntity {
        val existingGroup = groupDao.getGroupById(group.id)
        // The merge changes the caller's group object in place, so that object also gains the
        // stored images.
        val entityToSave = existingGroup?.let { mergeGroupFields(group, it) } ?: group

        return if (existingGroup != null) {
            val result = groupDao.updateGroup(entityToSave)
            if (result > FAIL_CODE) {
                entityToSave.update(entityToSave.id)
            } else {
                throw RoomDBException("Update failed, group: $entityToSave")
            }
        } else {
            val newRowId = groupDao.insertGroup(entityToSave)
            if (newRowId > FAIL_CODE) {
                entityToSave.update(newRowId)
            } else {
                throw RoomDBException("Insert failed, group: $entityToSave")
            }
        }
    }

    override suspend fun saveGroups(groups: List<GroupEntity>): List<GroupEntity> {
        // All stored groups are loaded once and keyed by id, so each incoming group is classified
        // by a map lookup rather than one query per group.
        val existingGroups = groupDao.getAllGroups().associateBy { it.id }
        val toInsert = mutableListOf<GroupEntity>()
        val toUpdate = mutableListOf<GroupEntity>()


        groups.forEach { group ->
            val entityToSave = existingGroups[group.id]?.let { mergeGroupFields(group, it) } ?: group
            if (existingGroups.containsKey(group.id)) {
                toUpdate.add(entityToSave)
            } else {
                toInsert.add(entityToSave)
            }
        }

        val insertResults = if (toInsert.isNotEmpty()) {
            groupDao.insertGroups(toInsert)
        } else {
            emptyList()
        }

        // Any returned row id at or below FAIL_CODE rejects the whole batch, even though other
        // rows may already be written.
        insertResults.forEach { result ->
            if (result <= FAIL_CODE) throw RoomDBException("Insert failed in saveGroups()")
        }

        if (toUpdate.isNotEmpty()) {
            val updateResult = groupDao.updateGroups(toUpdate)
            // A count below the list size means at least one group was not updated.
            if (updateResult < toUpdate.size) throw RoomDBException("Update failed in saveGroups()")
        }

        // Ids are ordered inserted rows first, then updated ones
        return (toInsert + toUpdate).zip(insertResults + toUpdate.map { it.id }) { group, id ->
            group.update(id)
        }
    }

    override suspend fun updateGroup(group: GroupEntity): Boolean {
        val result = groupDao.updateGroup(group)
        return result > FAIL_CODE
    }

    override suspend fun updateGroups(group: List<GroupEntity>): Boolean {
        val result = groupDao.updateGroups(group)
        // Succeeds only when at least as many rows changed as groups were passed.
        return result>=group.size
    }

    override suspend fun getGroupById(id: Long): GroupEntity? {
        return groupDao.getGroupById(id)
    }

    override suspend fun getAllGroups(): List<GroupEntity> {
        return groupDao.getAllGroups()
    }

    override suspend fun getGroupsByDissolve(dissolve: Boolean): List<GroupEntity> {
        return groupDao.getGroupsByDissolve(dissolve)
    }

    /**
     * Only blank or null image fields are filled, and the returned object is newGroup itself.
     */
    private fun mergeGroupFields(newGroup: GroupEntity, existingGroup: GroupEntity): GroupEntity {
        if(newGroup.headImage.isNullOrBlank()){
            newGroup.headImage = existingGroup.headImage
        }
        if(newGroup.headImageThumb.isNullOrBlank()){
            newGroup.headImageThumb = existingGroup.headImageThumb
        }
        return newGroup
    }

    companion object {
        /**
         * Synchronized lazy creation means threads racing on first access all receive the same
         * instance.
         */
        val INSTANCE: IGroupLocalRepository by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { GroupLocalRepository() }
    }
}
