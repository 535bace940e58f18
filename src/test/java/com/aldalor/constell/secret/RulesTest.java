package com.aldalor.constell.secret;

import android.content.Context;
import android.os.Parcel;

import com.aldalor.constell.secret.clean.AppSizeLoader;
import com.aldalor.constell.secret.clean.CacheScanner;
import com.aldalor.constell.secret.clean.ProcessNameUtils;
import com.aldalor.constell.secret.clean.ProcessScanner;
import com.aldalor.constell.secret.clean.bean.AppCacheBean;
import com.aldalor.constell.secret.clean.bean.AppProcessBean;
import com.aldalor.constell.secret.service.CleanPowerfulService;
import com.aldalor.constell.secret.util.StringUtils;
import com.aldalor.constell.secret.util.scan.ScanGuard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the clean jobs rest on: the scan guard, the size texts, the service's replays, stopped scans, the process bean. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private static final long MB = 1024 * 1024;

    /** Each task is due until it is marked, then not for 5 minutes, then again. */
    @Test
    public void scanGuardKeepsEachTaskFiveMinutes() {
        Context c = Host.app();
        assertTrue(ScanGuard.needsJunkScan(c) && ScanGuard.needsCpuScan(c) && ScanGuard.isScanAllowed(c));
        ScanGuard.markScanned(c);
        assertFalse(ScanGuard.needsJunkScan(c));
        assertTrue(ScanGuard.needsCpuScan(c) && ScanGuard.isScanAllowed(c));
        ScanGuard.markCooled(c);
        ScanGuard.markCleaned(c);
        assertFalse(ScanGuard.needsCpuScan(c) || ScanGuard.isScanAllowed(c));

        long now = System.currentTimeMillis();
        c.getSharedPreferences("scan_guard", Context.MODE_PRIVATE).edit()
                .putLong("junk_time", now - 4 * 60 * 1000)
                .putLong("cpu_time", now - 5 * 60 * 1000)
                .putLong("memory_time", now - 6 * 60 * 1000).commit();
        assertFalse(ScanGuard.needsJunkScan(c));
        assertTrue(ScanGuard.needsCpuScan(c) && ScanGuard.isScanAllowed(c));
    }

    /** A size is shown as number and unit: "0b" for nothing, bytes below 1024, else kB, MB... */
    @Test
    public void sizeTextSplitsIntoNumberAndUnit() {
        Context c = Host.app();
        assertEquals("0b", StringUtils.formatFileSize(c, 0));
        assertEquals("0", StringUtils.stripSizeUnit("0b", 0));
        assertEquals("b", StringUtils.sizeUnitSuffix("0b", 0));

        String bytes = StringUtils.formatFileSize(c, 512);
        assertEquals("512", StringUtils.stripSizeUnit(bytes, 512).trim());
        assertEquals("B", StringUtils.sizeUnitSuffix(bytes, 512).trim());

        String big = StringUtils.formatFileSize(c, 3 * MB);
        assertEquals("3.15", StringUtils.stripSizeUnit(big, 3 * MB).trim());
        assertEquals("MB", StringUtils.sizeUnitSuffix(big, 3 * MB).trim());
    }

    /** Requests made before the scans finish are answered when they do, later ones at once. */
    @Test
    public void serviceRepliesToEarlyAndLateRequests() {
        Host.install("com.example.notes", "Notes", false);
        Host.giveStats(MB);
        // Created by hand so that no looper turn runs between onCreate and the requests.
        CleanPowerfulService service = Robolectric.buildService(CleanPowerfulService.class).get();
        service.onCreate();
        List<String> running = new ArrayList<>();
        List<String> background = new ArrayList<>();
        final List<String> cache = new ArrayList<>();
        service.requestProcessScan(new Processes(running), 0);
        service.requestBackgroundProcessScan(new Processes(background), 0);
        CacheScanner.CacheScanCallback caches = new CacheScanner.CacheScanCallback() {
            @Override
            public void onScanStart(int total) {
                cache.add("start " + total);
            }

            @Override
            public void onItemScanned(AppCacheBean bean, int index, long size, long total) {
                cache.add(bean.getAppBean().getPackageName() + " " + total / MB);
            }

            @Override
            public void onScanFinished(List<AppCacheBean> beans, long total) {
                cache.add("end " + total / MB);
            }
        };
        service.requestCacheScan(caches, 0);
        assertTrue(running.isEmpty() && background.isEmpty() && cache.isEmpty());

        for (int i = 0; i < 80 && !(cache.contains("end 2") && background.contains("end []")); i++) {
            Host.run(250);
        }
        assertEquals("[start 0, end []]", running.toString());
        assertEquals("[start 0, end []]", background.toString());
        assertEquals("[start 2, " + Host.app().getPackageName() + " 1, com.example.notes 2, end 2]", cache.toString());

        List<String> late = new ArrayList<>();
        service.requestBackgroundProcessScan(new Processes(late), 0);
        assertEquals("[start 0]", late.toString());
        Host.run(100);
        assertEquals("[start 0, end []]", late.toString());

        // A paced replay (one item every 2 s) that is still running when the service goes sends nothing more.
        cache.clear();
        service.requestCacheScan(caches, 4000);
        Host.run(1000);
        service.onDestroy();
        Host.run(4000);
        assertEquals("[start 2, " + Host.app().getPackageName() + " 1]", cache.toString());
    }

    /** A cache scan stopped while it waits for a size sends no result, and each scanner's pool is shut down. */
    @Test
    public void stoppedScansSendNothingMore() throws Exception {
        Host.giveStats(MB);
        final List<String> calls = new ArrayList<>();
        CacheScanner caches = new CacheScanner();
        caches.scan(Host.app(), new CacheScanner.CacheScanCallback() {
            @Override
            public void onScanStart(int total) {
            }

            @Override
            public void onItemScanned(AppCacheBean bean, int index, long size, long total) {
            }

            @Override
            public void onScanFinished(List<AppCacheBean> beans, long total) {
                calls.add("end");
            }
        });
        Thread.sleep(200); // the worker waits for the first size, which the main looper delivers
        caches.stop();
        Host.run(500);
        assertTrue(calls.isEmpty());

        ProcessScanner processes = new ProcessScanner();
        processes.stop();
        AppSizeLoader sizes = new AppSizeLoader();
        sizes.cancel();
        for (Object scanner : new Object[] {caches, processes, sizes}) {
            Field executor = scanner.getClass().getDeclaredField("executor");
            executor.setAccessible(true);
            assertTrue(scanner.getClass().getSimpleName(), ((ExecutorService) executor.get(scanner)).isShutdown());
        }
    }

    /** A process bean read back from a parcel keeps its background flag, and declares no file descriptors. */
    @Test
    public void processBeanParcelsWhole() {
        Parcel parcel = Parcel.obtain();
        new AppProcessBean("com.example.notes", "7", "10001", MB, true).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        AppProcessBean read = AppProcessBean.CREATOR.createFromParcel(parcel);
        assertTrue(read.isBackground());
        assertEquals(MB, read.getMemory());
        assertEquals(0, read.describeContents());
    }

    @Test
    public void baseProcessNameDropsTheSubProcess() {
        assertEquals("com.example.app", ProcessNameUtils.getBaseProcessName("com.example.app:remote"));
        assertEquals("com.example.app", ProcessNameUtils.getBaseProcessName("com.example.app"));
    }

    /** Records a process replay's start and end. */
    private static class Processes implements ProcessScanner.ProcessScanCallback {
        private final List<String> calls;

        Processes(List<String> calls) {
            this.calls = calls;
        }

        @Override
        public void onScanStart(int total) {
            calls.add("start " + total);
        }

        @Override
        public void onItemScanned(AppProcessBean bean, int index, long memory, long total) {
            calls.add("item");
        }

        @Override
        public void onScanFinished(List<AppProcessBean> list, long total) {
            calls.add("end " + list);
        }
    }
}
