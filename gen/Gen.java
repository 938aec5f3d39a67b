import java.io.File;

/**
 * The resource generator: writes every file of src/main/res that R.java names (except the
 * hand-written values and layout), for stages 6, 10 and 11. Run from the project root:
 *   javac -d target/gen gen/*.java && java -Djava.awt.headless=true -cp target/gen Gen
 * Its output is committed; run it again after changing anything under gen/.
 */
public class Gen {
    public static void main(String[] args) throws Exception {
        // An optional first argument replaces src/main/res as the output directory.
        File res = new File(args.length > 0 ? args[0] : "src/main/res");
        // Stage-independent resources are written once, before the per-stage loop.
        Assets.write(res);
        for (int s : new int[] {6, 10, 11}) {
            Stage st = new Stage(s, res);
            MapShop.common(st);
            Menus.build(st);
            MapShop.build(st);
            Level.build(st);
            st.finish();
        }
    }
}
