/*
 * Handles one size result per record: it stores the two sizes on that record and adds them into
 * the counters of the shared SizeTask. When the result count reaches the size of the record list,
 * it emits the record count with the total bytes and completes the stream.
 */
package mobi.calnotro.cleaner.modules.main;

import com.ads.mediation.ProgressListener;
import com.ads.mediation.UsageRecord;

import io.reactivex.ObservableEmitter;

import java.util.List;

class SizeCallback implements ProgressListener {
    private final SizeTask task;
    private final UsageRecord record;
    private final List records;
    private final ObservableEmitter emitter;

    SizeCallback(SizeTask task, UsageRecord record, List records, ObservableEmitter emitter) {
        this.task = task;
        this.record = record;
        this.records = records;
        this.emitter = emitter;
    }

    @Override
    public void onProgress(long data, long cache) {
        record.setFirstSize(data);
        record.setSecondSize(cache);

        task.count++;
        task.size += data + cache;

        // Emits once every record has reported its size.
        if (task.count >= records.size()) {
            emitter.onNext(new Long[]{(long) records.size(), task.size});
            emitter.onComplete();
        }
    }
}
