/*
 * Declares suspend local storage operations for group records: lookup by id, listing all groups or
 * only those matching a dissolve flag, and single or batch save and update.
 */
package cc.branelin.chat.client.repository

import cc.branelin.chat.client.db.entity.GroupEntity

interface IGroupLocalRepository {


    suspend fun getGroupById(id: Long): GroupEntity?
    suspend fun getGroupsByDissolve(dissolve: Boolean): List<GroupEntity>
    suspend fun getAllGroups(): List<GroupEntity>

    suspend fun saveGroup(group: GroupEntity): GroupEntity
    suspend fun saveGroups(group: List<GroupEntity>): List<GroupEntity>

    suspend fun updateGroup(group: GroupEntity): Boolean

    suspend fun updateGroups(group: List<GroupEntity>): Boolean
}
