/*
 * Holds the shared composable content blocks used by the tracklog export screens. Each one is
 * built once, when the class is first loaded, and every caller then reuses it. Each field wraps a
 * block from ExportTracklogLambdas, from ButtonLabel or from one of the stateless singleton
 * classes, such as the icon and text content classes, together with a fixed integer key. The
 * fields are static and final, so the wrappers are never rebuilt. That suits blocks that capture
 * no per-screen state.
 */
package com.xc.air3xctaddon.settings.exporttracklog;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

/**
 * The class has only static members and is abstract, so it cannot be instantiated directly and
 * works only as a holder.
 */
public abstract class ExportTracklogComposables {
  /**
   * Most fields named lambda with a number take their block from ExportTracklogLambdas or
   * ButtonLabel under the same number; for example, lambda19 comes from ButtonLabel.lambda19.
   * lambda4 instead wraps Lambda4Content.INSTANCE.
   */
  public static final ComposableLambda lambda1;
  public static final ComposableLambda lambda2;
  public static final ComposableLambda hintTextContent;
  public static final ComposableLambda lambda4;
  public static final ComposableLambda uploadIcon;
  public static final ComposableLambda deleteIcon;
  public static final ComposableLambda lambda7;
  /**
   * The four arrow fields each wrap a different class, but each of those classes draws the same
   * default drop-down arrow with no label and the default tint.
   */
  public static final ComposableLambda arrowDropDownIconD;
  public static final ComposableLambda lambda9;
  public static final ComposableLambda lambda10;
  public static final ComposableLambda lambda11;
  public static final ComposableLambda lambda12;
  public static final ComposableLambda lambda13;
  public static final ComposableLambda arrowDropDownIconA;
  public static final ComposableLambda lambda15;
  public static final ComposableLambda lambda16;
  public static final ComposableLambda lambda17;
  public static final ComposableLambda lambda18;
  public static final ComposableLambda lambda19;
  public static final ComposableLambda lambda20;
  public static final ComposableLambda lambda21;
  public static final ComposableLambda lambda22;
  public static final ComposableLambda arrowDropDownIconB;
  public static final ComposableLambda lambda24;
  public static final ComposableLambda lambda25;
  public static final ComposableLambda lambda26;
  public static final ComposableLambda lambda27;
  public static final ComposableLambda lambda28;
  public static final ComposableLambda arrowDropDownIconC;
  public static final ComposableLambda lambda30;
  public static final ComposableLambda lambda31;
  public static final ComposableLambda lambda32;
  public static final ComposableLambda lambda33;
  public static final ComposableLambda lambda34;
  public static final ComposableLambda lambda35;
  public static final ComposableLambda checkedRowContent;

  static {
    // Runs once, at class initialisation, in the order written. Each line reads a static field of
    // another class, which also initialises that class if it has not been loaded yet. The second
    // argument is false for every entry, so none of them is marked as tracked.
    lambda1 = ComposableLambdaKt.composableLambdaInstance(928588231, false, ExportTracklogLambdas.lambda1);
    lambda2 = ComposableLambdaKt.composableLambdaInstance(1439785995, false, ExportTracklogLambdas.lambda2);
    // Entries backed by a singleton wrap that class's INSTANCE, so both the wrapper and the block
    // exist only once for the whole app process.
    hintTextContent = ComposableLambdaKt.composableLambdaInstance(1977884374, false, HintTextContent.INSTANCE);
    lambda4 = ComposableLambdaKt.composableLambdaInstance(-583588749, false, Lambda4Content.INSTANCE);
    uploadIcon = ComposableLambdaKt.composableLambdaInstance(483280225, false, UploadIcon.INSTANCE);
    deleteIcon = ComposableLambdaKt.composableLambdaInstance(559430232, false, DeleteIcon.INSTANCE);
    lambda7 = ComposableLambdaKt.composableLambdaInstance(782349998, false, ExportTracklogLambdas.lambda7);
    arrowDropDownIconD = ComposableLambdaKt.composableLambdaInstance(1940028847, false, ArrowDropDownIconD.INSTANCE);
    lambda9 = ComposableLambdaKt.composableLambdaInstance(373100584, false, ExportTracklogLambdas.lambda9);
    lambda10 = ComposableLambdaKt.composableLambdaInstance(1481611231, false, ExportTracklogLambdas.lambda10);
    lambda11 = ComposableLambdaKt.composableLambdaInstance(2002179872, false, ExportTracklogLambdas.lambda11);
    lambda12 = ComposableLambdaKt.composableLambdaInstance(1909625599, false, ExportTracklogLambdas.lambda12);
    lambda13 = ComposableLambdaKt.composableLambdaInstance(1939264777, false, ExportTracklogLambdas.lambda13);
    arrowDropDownIconA = ComposableLambdaKt.composableLambdaInstance(-730886454, false, ArrowDropDownIconA.INSTANCE);
    lambda15 = ComposableLambdaKt.composableLambdaInstance(1427806970, false, ExportTracklogLambdas.lambda15);
    lambda16 = ComposableLambdaKt.composableLambdaInstance(-1772218783, false, ExportTracklogLambdas.lambda16);
    lambda17 = ComposableLambdaKt.composableLambdaInstance(-1864773056, false, ExportTracklogLambdas.lambda17);
    lambda18 = ComposableLambdaKt.composableLambdaInstance(-2049881602, false, ExportTracklogLambdas.lambda18);
    lambda19 = ComposableLambdaKt.composableLambdaInstance(-804311810, false, ButtonLabel.lambda19);
    lambda20 = ComposableLambdaKt.composableLambdaInstance(-645225844, false, ButtonLabel.lambda20);
    lambda21 = ComposableLambdaKt.composableLambdaInstance(2073431444, false, ExportTracklogLambdas.lambda21);
    lambda22 = ComposableLambdaKt.composableLambdaInstance(717716515, false, ExportTracklogLambdas.lambda22);
    arrowDropDownIconB = ComposableLambdaKt.composableLambdaInstance(-1115276764, false, ArrowDropDownIconB.INSTANCE);
    lambda24 = ComposableLambdaKt.composableLambdaInstance(-1253078115, false, ExportTracklogLambdas.lambda24);
    lambda25 = ComposableLambdaKt.composableLambdaInstance(-1850235820, false, ExportTracklogLambdas.lambda25);
    lambda26 = ComposableLambdaKt.composableLambdaInstance(-880633195, false, ExportTracklogLambdas.lambda26);
    lambda27 = ComposableLambdaKt.composableLambdaInstance(-1761181836, false, ExportTracklogLambdas.lambda27);
    lambda28 = ComposableLambdaKt.composableLambdaInstance(-1915066498, false, ExportTracklogLambdas.lambda28);
    arrowDropDownIconC = ComposableLambdaKt.composableLambdaInstance(-1666688961, false, ArrowDropDownIconC.INSTANCE);
    lambda30 = ComposableLambdaKt.composableLambdaInstance(-917130129, false, ExportTracklogLambdas.lambda30);
    lambda31 = ComposableLambdaKt.composableLambdaInstance(88969430, false, ExportTracklogLambdas.lambda31);
    lambda32 = ComposableLambdaKt.composableLambdaInstance(-791579211, false, ExportTracklogLambdas.lambda32);
    lambda33 = ComposableLambdaKt.composableLambdaInstance(1742290803, false, ExportTracklogLambdas.lambda33);
    lambda34 = ComposableLambdaKt.composableLambdaInstance(-1864450290, false, ButtonLabel.lambda34);
    lambda35 = ComposableLambdaKt.composableLambdaInstance(-741366673, false, ButtonLabel.lambda35);
    // To add another shared block, add a new static final field and a line here; a final field
    // left unassigned will not compile.
    checkedRowContent = ComposableLambdaKt.composableLambdaInstance(1353884856, false, CheckedRowContent.INSTANCE);
  }
}
