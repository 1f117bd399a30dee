import com.android.tools.build.jetifier.core.config.Config;
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/** Build step: rewrites support-library AARs (given as one path list) in place to androidx. */
public class Jetify {
    public static void main(String[] args) {
        if (args.length == 0 || args[0].isEmpty()) {
            return;
        }
        Config config = ConfigParser.INSTANCE.loadDefaultConfig();
        // the Kotlin defaults of createProcessor, spelled out: javac cannot call the $default methods
        Processor processor = Processor.Companion.createProcessor3(config, false, false, true, false, false, null);
        Set<FileMapping> files = new HashSet<>();
        for (String path : args[0].split(File.pathSeparator)) {
            File aar = new File(path);
            files.add(new FileMapping(aar, aar));
        }
        processor.transform2(files, true, false);
    }
}
