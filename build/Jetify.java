/*
 * Runs the Jetifier processor once over one library file, reading from the first argument and
 * writing the second, with the processor's bundled default configuration.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.Set;

/** java -cp <jetifier-processor + deps> Jetify.java in.aar out.aar : android.support.* -> androidx.* */
public class Jetify {
    public static void main(String[] a) {
        Processor p = Processor.Companion.createProcessor3(
            ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null);
        // Both paths must be given; with fewer arguments the array access throws before transform
        // runs.
        p.transform2(Set.of(new FileMapping(new File(a[0]), new File(a[1]))), true, false);
    }
}
