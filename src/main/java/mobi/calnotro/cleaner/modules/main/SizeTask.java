/*
 * Runs when the app manager card subscribes. It queries the default usage records and starts one
 * size measurement per record, each with its own SizeCallback. The callbacks fill count and size.
 */
package mobi.calnotro.cleaner.modules.main;

import com.ads.mediation.UsageQuery;
import com.ads.mediation.UsageRecord;
import com.ads.mediation.UsageType;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

class SizeTask implements ObservableOnSubscribe<Long[]> {
    private final CarouselFragment owner;
    int count;
    long size;

    SizeTask(CarouselFragment owner) {
        this.owner = owner;
        this.count = 0;
        this.size = 0;
    }

    @Override
    public void subscribe(ObservableEmitter<Long[]> emitter) throws Exception {
        List<UsageRecord> records = UsageQuery.query(UsageType.DEFAULT);
        for (UsageRecord record : records) {
            UsageQuery.measure(record.getPath(), new SizeCallback(this, record, records, emitter));
        }
    }
}
