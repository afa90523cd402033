// Generates <pkg>.databinding.*Binding from res/layout with the Android build's own view-binding generator.
// Usage: java Bindings.java <pkg> <res dir> <out dir> <work dir>
import android.databinding.tool.BaseDataBinder;
import android.databinding.tool.LayoutXmlProcessor;
import android.databinding.tool.store.LayoutInfoInput;
import android.databinding.tool.writer.JavaFileWriter;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * Generates Java view-binding sources for a package from a resource directory's layouts. Layouts
 * are processed and their layout info is written to the work directory; a binder then reads that
 * info back and emits classes through a shared writer that maps dotted names to files under the
 * output directory.
 */
public class Bindings {
    public static void main(String[] a) throws Exception {
        String pkg = a[0];
        File res = new File(a[1]).getAbsoluteFile(), out = new File(a[2]), work = new File(a[3]);
        File info = new File(work, "info"), log = new File(work, "log");
        // Creating the log directory also creates the work directory if it is absent.
        log.mkdirs();
        JavaFileWriter writer = new JavaFileWriter() {
            public void writeToFile(String name, String text) {
                // Checked I/O errors are rethrown unchecked, because this override declares no
                // exceptions.
                try {
                    // A name such as a.b.C becomes out/a/b/C.java.
                    File f = new File(out, name.replace('.', '/') + ".java");
                    f.getParentFile().mkdirs();
                    Files.writeString(f.toPath(), text);
                } catch (Exception e) { throw new RuntimeException(e); }
            }
            public void deleteFile(String name) { new File(out, name.replace('.', '/') + ".java").delete(); }
        };
        LayoutXmlProcessor p = new LayoutXmlProcessor(pkg, writer, f -> f, true);
        p.processResources(new LayoutXmlProcessor.ResourceInput(false, res, new File(work, "stripped")), true, false);
        // Must follow processResources, which gathers the layout info written here for the binder
        // below.
        p.writeLayoutInfoFiles(info);
        new BaseDataBinder(new LayoutInfoInput(new LayoutInfoInput.Args(List.of(), List.of(), info, List.of(),
                new File(work, "artifact"), log, pkg, false, new File(work, "v1"), true, true, false)), (m, l) -> pkg)
                .generateAll(writer);
    }
}
