import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The two steps of the Android build that ARouter relies on, run by Maven (pom.xml, antrun) with
 * this file's classpath (jetifier, ASM, arouter-compiler and its dependencies):
 * <p>
 * processor OUT_DIR AAR_DIR CLASSES_DIR: jetifies arouter-compiler and arouter-api as the Android
 * build does with enableJetifier (both name android.support.v4 classes, absent with androidx; vlayout
 * too is jetified),
 * writes the annotation-processor path to OUT_DIR/path and unpacks the jetified API into
 * CLASSES_DIR.
 * <p>
 * register CLASSES_DIR: fills LogisticsCenter.loadRouterMap with register(...) for each generated
 * route table, as the arouter-register plugin does, so ARouter.init loads the tables without
 * scanning dex files.
 */
public class ARouterBuild {

    private static final String ROUTES = "com/alibaba/android/arouter/routes";
    private static final String LOGISTICS_CENTER = "com/alibaba/android/arouter/core/LogisticsCenter";

    public static void main(String[] args) throws Exception {
        if ("processor".equals(args[0])) {
            processor(new File(args[1]));
            unpack(jetify(aarJar(new File(args[2]), "arouter-api"), new File(args[1], "arouter-api.jar")), new File(args[3]));
            // vlayout 1.2.40 is built on the support RecyclerView too
            unpack(jetify(aarJar(new File(args[2]), "vlayout"), new File(args[1], "vlayout.jar")), new File(args[3]));
        } else {
            register(new File(args[1]));
        }
    }

    private static void processor(File outDir) throws Exception {
        outDir.mkdirs();
        List<String> path = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            String name = new File(entry).getName();
            if (name.startsWith("arouter-compiler-")) {
                path.add(0, jetify(new File(entry), new File(outDir, name)).getAbsolutePath());
            } else if (name.matches("(arouter-annotation|javapoet|commons-lang3|commons-collections4|fastjson)-.*\\.jar")) {
                path.add(entry);
            }
        }
        Files.write(new File(outDir, "path").toPath(), String.join(File.pathSeparator, path).getBytes("UTF-8"));
    }

    /**
     * The classes of an unpacked AAR (arouter-api, vlayout), whatever prefix its folder has.
     */
    private static File aarJar(File aarDir, String artifact) {
        for (File dir : aarDir.listFiles()) {
            if (dir.getName().endsWith(artifact)) {
                return new File(dir, "classes.jar");
            }
        }
        throw new IllegalStateException(artifact + " is not unpacked in " + aarDir);
    }

    private static File jetify(File from, File to) {
        if (!to.exists() || to.lastModified() < from.lastModified()) {
            to.delete();
            Processor processor = Processor.Companion.createProcessor3(
                    ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null);
            processor.transform2(Collections.singleton(new FileMapping(from, to)), true, false);
        }
        return to;
    }

    private static void unpack(File jar, File dir) throws Exception {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(jar))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                if (entry.getName().endsWith(".class")) {
                    File file = new File(dir, entry.getName());
                    file.getParentFile().mkdirs();
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static void register(File classesDir) throws Exception {
        List<String> tables = new ArrayList<>();
        String[] names = new File(classesDir, ROUTES).list();
        if (names != null) {
            for (String name : names) {
                if (name.matches("ARouter\\$\\$(Root|Interceptors|Providers)\\$\\$\\w+\\.class")) {
                    tables.add((ROUTES + "/" + name.substring(0, name.length() - 6)).replace('/', '.'));
                }
            }
        }
        Collections.sort(tables);
        File file = new File(classesDir, LOGISTICS_CENTER + ".class");
        ClassReader reader = new ClassReader(Files.readAllBytes(file.toPath()));
        ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
        reader.accept(new ClassVisitor(Opcodes.ASM8, writer) {
            @Override
            public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
                MethodVisitor mv = super.visitMethod(access, name, desc, signature, exceptions);
                if (!"loadRouterMap".equals(name)) {
                    return mv;
                }
                // The body is written anew, so a second run gives the same method.
                mv.visitCode();
                mv.visitInsn(Opcodes.ICONST_0);
                mv.visitFieldInsn(Opcodes.PUTSTATIC, LOGISTICS_CENTER, "registerByPlugin", "Z");
                for (String table : tables) {
                    mv.visitLdcInsn(table);
                    mv.visitMethodInsn(Opcodes.INVOKESTATIC, LOGISTICS_CENTER, "register", "(Ljava/lang/String;)V", false);
                }
                mv.visitInsn(Opcodes.RETURN);
                mv.visitMaxs(0, 0);
                mv.visitEnd();
                return null;
            }
        }, 0);
        Files.write(file.toPath(), writer.toByteArray());
        System.out.println("ARouter tables registered: " + tables);
    }
}
