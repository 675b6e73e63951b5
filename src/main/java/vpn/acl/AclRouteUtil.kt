package vpn.acl

import android.content.Context
import java.io.File
import vpn.core.Core

object AclRouteUtil {
    /**
     * The ACL file of the given route, in the context's no-backup files.
     */
    fun getFileStorage(route: String, context: Context = Core.deviceStorage) =
        File(context.noBackupFilesDir, "$route.acl")
}
