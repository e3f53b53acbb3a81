/*
 * Reconciles a server list of patches with the local patch store, then acts on each stored row by
 * its state. handleResponse passes a non-empty list to syncPatches, which inserts unseen names
 * with state 1 and rewrites rows whose incoming version is higher with state 2. After a 50 ms
 * pause, cleanInvalidPatches re-reads the store, sends rows in state 1 or 2 that have a URL to the
 * download manager, and passes rows in state 3 to the patch loader.
 */
package com.dorvevo.live.mob.task;

import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.PatchDownloadManager;
import com.dorvevo.live.mob.PatchLoader;
import com.dorvevo.live.mob.model.PatchDownloadItem;
import com.dorvevo.live.mob.model.PatchInfo;
import com.dorvevo.live.mob.storage.LiveDao;
import com.dorvevo.live.mob.util.StorageUtils;
import com.dorvevo.live.mob.util.StringUtils;

import java.io.File;
import java.util.List;

public class PatchTask extends BaseTask {
	private static final String TAG = PatchTask.class.getSimpleName();
	private LiveDao patchStore;
	private PatchDownloadManager patchRemover;
	private PatchLoader patchInstaller;

	public PatchTask(AMApplication application, TaskCallback callback) {
		super(application, callback);
		this.patchStore = application.getPatchStore();
		this.patchRemover = application.getPatchDownloadManager();
		this.patchInstaller = application.getPatchLoader();
	}

	@Override
	public String getTag() {
		return TAG;
	}

	@Override
	public void handleResponse(TaskContext context) {
		@SuppressWarnings("unchecked")
		List<PatchInfo> patches = (List<PatchInfo>) context.getResult();
		// An empty list skips both syncing and the dispatch pass; any exception from syncing,
		// including an interrupted sleep, is only printed.
		if (patches.size() > 0) {
			try {
				syncPatches(patches);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void syncPatches(List<PatchInfo> patches)
			throws InterruptedException {
		List<PatchDownloadItem> oldPatches = this.patchStore.listPatches();
		boolean isContains = (oldPatches != null) && (oldPatches.size() > 0);
		for (PatchInfo patch : patches) {
			// Stays true only when no stored row shares the patch's name; a matching name with an
			// equal or lower version leaves the store untouched.
			boolean insertNewRecord = true;

			if (isContains) {
				for (PatchDownloadItem oldPatch : oldPatches) {
					if (patch.getName().equals(oldPatch.getName())) {
						// 传入补丁的版本号大于本地数据库保存的补丁版本号, 则更新数据库
						if (patch.getVersion() > oldPatch.getVersion()) {
							PatchDownloadItem newPatch = buildPatchInfo(patch,
									2);
							this.patchStore.updatePatch(newPatch);
						}
						insertNewRecord = false;
						break;
					}
				}
			}
			if (insertNewRecord) {
				PatchDownloadItem newPatch = buildPatchInfo(patch, 1);
				this.patchStore.insertPatch(newPatch);
			}
		}
		Thread.sleep(50L);
		// Dispatch reads the store again, so it also acts on rows left from earlier runs, not just
		// the ones written above.
		cleanInvalidPatches();
	}

	private void cleanInvalidPatches() {
		// A failure to list the store is printed and leaves patches null, so no row is dispatched.
		List<PatchDownloadItem> patches = null;
		try {
			patches = this.patchStore.listPatches();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if ((patches != null) && (patches.size() > 0))
			for (PatchDownloadItem patch : patches) {
				// Rows reporting 1 or 2 that have a download URL are handed to the download
				// manager; rows at 3 (downloaded, not applied yet) go to the patch loader.
				if ((patch.getState() == 1) || (patch.getState() == 2)) {
					if (!StringUtils.isEmpty(patch.getDownloadUrl()))
						this.patchRemover.sendDownloadRequest(patch);
				} else if (patch.getState() == 3)
					this.patchInstaller.applyPatch(patch);
			}
	}

	private PatchDownloadItem buildPatchInfo(PatchInfo patch, int task) {
		PatchDownloadItem info = new PatchDownloadItem();
		info.setItemId(patch.getId());
		info.setName(patch.getName());
		info.setDownloadUrl(patch.getUrl());
		// Example: with patch dir P, name lib\core and version 3, the save path is
		// P/core_3.apatch.
		info.setSavePath(StorageUtils.getPatchDir(this.application)
				+ File.separator + getPatchFileName(patch.getName()) + "_"
				+ patch.getVersion() + ".apatch");
		info.setVersion(patch.getVersion());
		info.setMd5(patch.getMd5());
		info.setSize(patch.getSize());
		info.setTimestamp(System.currentTimeMillis());
		info.setState(task);
		return info;
	}

	private static String getPatchFileName(String name) {
		if (name == null) {
			return null;
		}
		// Backslashes become slashes first so File keeps only the last segment; for example
		// a\b/c.so yields c.so.
		return new File(name.replace('\\', '/')).getName();
	}
}
