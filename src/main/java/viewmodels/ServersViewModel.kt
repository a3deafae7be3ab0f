package viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.brilelin.data.models.ServersResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import servers.ServersRepository

/**
 * The server list for the screens. Every instance shares the repository's one LiveData.
 */
class ServersViewModel(application: Application) : AndroidViewModel(application) {
    val state: LiveData<ServersResult> get() = ServersRepository.serversResult

    /** The load when the main screen opens. */
    fun loadServers() = launchRefresh()

    /** Shows CHECKING, then loads the list again. Call on the main thread. */
    fun launchRefresh() {
        ServersRepository.serversResult.value = ServersResult(ServersResult.CheckStatus.CHECKING)
        viewModelScope.launch(Dispatchers.IO) { refresh() }
    }

    /** Loads the list without showing CHECKING; an unchanged answer is not published again. */
    suspend fun refresh() = ServersRepository.load(getApplication())
}
