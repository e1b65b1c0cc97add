/*
 * Keeps a fixed table of composable content lambdas, each created once and then shared by every
 * caller that reads it. Each field wraps a shared block object, reached through its INSTANCE, in
 * composableLambdaInstance with an Int key and tracked set to false. It then casts the result to
 * the shape its callers invoke: plain (Composer, Int) content, or content with a RowScope
 * receiver. All fields are built together, in declaration order, the first time anything in the
 * object is read, and are never reassigned. Callers only read the fields, so beyond that first
 * access there is no shared mutable state and no required call order.
 */
package com.cybefen.guest

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Shared composable lambda instances for the owner UI, each under a fixed key.
object ComposableSingletonsOwnerUi {
    /**
     * composableLambdaInstance(key, tracked, block) wraps block in a ComposableLambda without
     * going through a Composer, so nothing is remembered in a slot table. The object itself is
     * what keeps one instance alive. When the lambda is invoked, it opens a restart group under
     * this key, so the key identifies this content's group inside whatever composition calls it.
     * The key's value carries no meaning beyond that identity: negative and positive Ints work
     * alike.
     */
    internal val lambda_1: Function2<Composer, Int, Unit> =
        composableLambdaInstance(471644934, false, ComposableSingletonsOwnerUi1.INSTANCE) as Function2<Composer, Int, Unit>
    /**
     * The RowScope shape takes the receiver as its first argument, ahead of the Composer and the
     * Int. The wrapper hands that receiver on to its block, so the block's content can use
     * modifiers that only exist inside a row, such as weight. A caller has to supply a RowScope to
     * invoke it, so this field cannot be passed where plain (Composer, Int) content is expected.
     */
    internal val lambda_2: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-1875100509, false, ComposableSingletonsOwnerUi46.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    /**
     * With tracked set to false, the wrapper does not register itself as a read in the caller's
     * recompose scope. Its block is never swapped out, so there is no update that could need to
     * invalidate callers. That holds here because every block is a shared INSTANCE fixed for the
     * life of the object. The same false flag appears on every field in this object.
     */
    internal val lambda_3: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1237873863, false, ComposableSingletonsOwnerUi57.INSTANCE) as Function2<Composer, Int, Unit>
    /**
     * The cast checks only the raw function interface, because generic arguments are erased at
     * runtime. A ComposableLambda implements function interfaces of several arities, so the cast
     * itself does not catch a mismatch between the declared shape and what the block actually
     * takes. When adding or editing a field, match its Function2 or Function3 type to the block's
     * parameters by hand.
     */
    internal val lambda_4: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(650630046, false, ComposableSingletonsOwnerUi68.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_5: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(769071520, false, ComposableSingletonsOwnerUi79.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    /**
     * Reading a field always yields the same object, so a parent that takes this content as a
     * parameter sees an equal value on every recomposition. That lets Compose skip the parent when
     * nothing else changed. Building an equivalent lambda inline would give a new object on each
     * pass and lose that equality.
     */
    internal val lambda_6: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1315583269, false, ComposableSingletonsOwnerUi90.INSTANCE) as Function2<Composer, Int, Unit>
    /**
     * In both shapes, the trailing Int is the changed-flags argument that every composable call
     * carries beside the Composer. On invoke, the wrapper combines the caller's flags with its own
     * check of whether the lambda instance changed. It then passes the composer and the resulting
     * flags to its block.
     */
    internal val lambda_7: Function2<Composer, Int, Unit> =
        composableLambdaInstance(524971702, false, ComposableSingletonsOwnerUi101.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_8: Function2<Composer, Int, Unit> =
        composableLambdaInstance(2120036013, false, ComposableSingletonsOwnerUi112.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_9: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-31447122, false, ComposableSingletonsOwnerUi123.INSTANCE) as Function2<Composer, Int, Unit>
    /**
     * Field numbers and class suffixes follow different orders. lambda_1 wraps
     * ComposableSingletonsOwnerUi1, lambda_2 wraps ComposableSingletonsOwnerUi46, and lambda_10
     * wraps ComposableSingletonsOwnerUi2. Find a field's block by the class name written on its
     * line, never by working it out from the field number.
     */
    internal val lambda_10: Function2<Composer, Int, Unit> =
        composableLambdaInstance(2112037039, false, ComposableSingletonsOwnerUi2.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_11: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(1514666559, false, ComposableSingletonsOwnerUi13.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_12: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(1924630770, false, ComposableSingletonsOwnerUi24.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_13: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(1380856607, false, ComposableSingletonsOwnerUi35.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_14: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(1622336054, false, ComposableSingletonsOwnerUi40.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    /**
     * All fields are initialized in one pass when the object is first touched, not one by one as
     * each is read. If any INSTANCE access or wrapper construction throws, the whole object fails
     * to initialize. Every later read of any field then fails too, including fields that have
     * nothing to do with the failing one.
     */
    internal val lambda_15: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-905287731, false, ComposableSingletonsOwnerUi41.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_16: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-1960089070, false, ComposableSingletonsOwnerUi42.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_17: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-1014530890, false, ComposableSingletonsOwnerUi43.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_18: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-1123109598, false, ComposableSingletonsOwnerUi44.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_19: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(543298101, false, ComposableSingletonsOwnerUi45.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_20: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-116986428, false, ComposableSingletonsOwnerUi47.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    /**
     * Keys decide group identity when a caller switches content. Suppose a slot shows lambda_21
     * (key -1857265078) on one pass and lambda_24 (key 1228459979) on the next. Compose sees a
     * different group key, discards whatever the old content remembered and composes the new
     * content from scratch. Giving a new field a key already used by another field would let
     * Compose treat the two as the same group.
     */
    internal val lambda_21: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1857265078, false, ComposableSingletonsOwnerUi48.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_22: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-665944138, false, ComposableSingletonsOwnerUi49.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_23: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-1326228667, false, ComposableSingletonsOwnerUi50.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_24: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1228459979, false, ComposableSingletonsOwnerUi51.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_25: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(1300298467, false, ComposableSingletonsOwnerUi52.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_26: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(1493874890, false, ComposableSingletonsOwnerUi53.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    /**
     * internal limits these fields to the module that contains this object. Code in other modules
     * cannot reach them, so changing their keys or blocks affects only callers within this module.
     */
    internal val lambda_27: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1640327200, false, ComposableSingletonsOwnerUi54.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_28: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-400199465, false, ComposableSingletonsOwnerUi55.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_29: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1440491304, false, ComposableSingletonsOwnerUi56.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_30: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-847002633, false, ComposableSingletonsOwnerUi58.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_31: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1136055007, false, ComposableSingletonsOwnerUi59.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_32: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(1437107959, false, ComposableSingletonsOwnerUi60.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    /**
     * JVM class initialization runs the object's setup once, even when several threads reach it at
     * the same moment. Each of them then sees the same fully built set of fields rather than
     * separate copies.
     */
    internal val lambda_33: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-521897122, false, ComposableSingletonsOwnerUi61.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_34: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1796009273, false, ComposableSingletonsOwnerUi62.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_35: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-1062696607, false, ComposableSingletonsOwnerUi63.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_36: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-1383392865, false, ComposableSingletonsOwnerUi64.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_37: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-355823919, false, ComposableSingletonsOwnerUi65.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_38: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-1722049350, false, ComposableSingletonsOwnerUi66.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_39: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(2124203171, false, ComposableSingletonsOwnerUi67.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    /**
     * lambda_40 wraps ComposableSingletonsOwnerUi69, although ComposableSingletonsOwnerUi68 went
     * to lambda_4 and not to lambda_39. Nearby field numbers do not imply nearby block classes, so
     * look up each one separately.
     */
    internal val lambda_40: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-1049036686, false, ComposableSingletonsOwnerUi69.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_41: Function2<Composer, Int, Unit> =
        composableLambdaInstance(738216082, false, ComposableSingletonsOwnerUi70.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_42: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(1990327185, false, ComposableSingletonsOwnerUi71.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_43: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(959738272, false, ComposableSingletonsOwnerUi72.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_44: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-787911259, false, ComposableSingletonsOwnerUi73.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_45: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1272645184, false, ComposableSingletonsOwnerUi74.INSTANCE) as Function2<Composer, Int, Unit>
    /**
     * lambda_46 and lambda_47 share the RowScope shape but have separate keys and separate blocks.
     * Each invocation opens its own group, so swapping one for the other in a caller resets
     * whatever the replaced content remembered.
     */
    internal val lambda_46: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-1901401363, false, ComposableSingletonsOwnerUi75.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_47: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-1480603842, false, ComposableSingletonsOwnerUi76.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_48: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-103567445, false, ComposableSingletonsOwnerUi77.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_49: Function2<Composer, Int, Unit> =
        composableLambdaInstance(959621164, false, ComposableSingletonsOwnerUi78.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_50: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-212208690, false, ComposableSingletonsOwnerUi80.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_51: Function2<Composer, Int, Unit> =
        composableLambdaInstance(2117948343, false, ComposableSingletonsOwnerUi81.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_52: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1826854539, false, ComposableSingletonsOwnerUi82.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_53: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-890138954, false, ComposableSingletonsOwnerUi83.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_54: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1047824171, false, ComposableSingletonsOwnerUi84.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_55: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1973471716, false, ComposableSingletonsOwnerUi85.INSTANCE) as Function2<Composer, Int, Unit>
    /**
     * The object holds every wrapper for as long as the object lives. None of them is released
     * when the composition that used it leaves the screen, and each is shared again by the next
     * caller.
     */
    internal val lambda_56: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-761982681, false, ComposableSingletonsOwnerUi86.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_57: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-1623047476, false, ComposableSingletonsOwnerUi87.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_58: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-547375371, false, ComposableSingletonsOwnerUi88.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_59: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(915102352, false, ComposableSingletonsOwnerUi89.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_60: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(260526885, false, ComposableSingletonsOwnerUi91.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_61: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-1918415242, false, ComposableSingletonsOwnerUi92.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_62: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1523447776, false, ComposableSingletonsOwnerUi93.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_63: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1932110583, false, ComposableSingletonsOwnerUi94.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_64: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-220832216, false, ComposableSingletonsOwnerUi95.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_65: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1490446151, false, ComposableSingletonsOwnerUi96.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_66: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1877766392, false, ComposableSingletonsOwnerUi97.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_67: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1093242778, false, ComposableSingletonsOwnerUi98.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_68: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1175635957, false, ComposableSingletonsOwnerUi99.INSTANCE) as Function2<Composer, Int, Unit>
    /**
     * lambda_69 wraps ComposableSingletonsOwnerUi100. The suffix 100 is unrelated to lambda_100
     * further down, which wraps ComposableSingletonsOwnerUi3.
     */
    internal val lambda_69: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-1927527839, false, ComposableSingletonsOwnerUi100.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_70: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(1476939537, false, ComposableSingletonsOwnerUi102.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_71: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(2073624136, false, ComposableSingletonsOwnerUi103.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_72: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(1486232393, false, ComposableSingletonsOwnerUi104.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_73: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-984605368, false, ComposableSingletonsOwnerUi105.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_74: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(21410713, false, ComposableSingletonsOwnerUi106.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_75: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1907347411, false, ComposableSingletonsOwnerUi107.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_76: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-861521921, false, ComposableSingletonsOwnerUi108.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_77: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(865215822, false, ComposableSingletonsOwnerUi109.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    /**
     * The key 3854820 is far smaller in magnitude than its neighbours. Nothing reads meaning from
     * a key's size, and only equality between keys matters to Compose.
     */
    internal val lambda_78: Function2<Composer, Int, Unit> =
        composableLambdaInstance(3854820, false, ComposableSingletonsOwnerUi110.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_79: Function2<Composer, Int, Unit> =
        composableLambdaInstance(79165691, false, ComposableSingletonsOwnerUi111.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_80: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1193052942, false, ComposableSingletonsOwnerUi113.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_81: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-509445538, false, ComposableSingletonsOwnerUi114.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_82: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(31450658, false, ComposableSingletonsOwnerUi115.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_83: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-1835224269, false, ComposableSingletonsOwnerUi116.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_84: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(913124804, false, ComposableSingletonsOwnerUi117.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_85: Function2<Composer, Int, Unit> =
        composableLambdaInstance(733913210, false, ComposableSingletonsOwnerUi118.INSTANCE) as Function2<Composer, Int, Unit>
    /**
     * Building a wrapper needs no Composer, so these fields can be read outside composable code,
     * for example to store one in a variable. Invoking a wrapper still needs the Composer of an
     * active composition, passed as its Composer argument.
     */
    internal val lambda_86: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-47677238, false, ComposableSingletonsOwnerUi119.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_87: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-1359966629, false, ComposableSingletonsOwnerUi120.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_88: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1333855572, false, ComposableSingletonsOwnerUi121.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_89: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1346634941, false, ComposableSingletonsOwnerUi122.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_90: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1262432420, false, ComposableSingletonsOwnerUi124.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_91: Function2<Composer, Int, Unit> =
        composableLambdaInstance(423467515, false, ComposableSingletonsOwnerUi125.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_92: Function2<Composer, Int, Unit> =
        composableLambdaInstance(2109367450, false, ComposableSingletonsOwnerUi126.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_93: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-499699911, false, ComposableSingletonsOwnerUi127.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_94: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1186200024, false, ComposableSingletonsOwnerUi128.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_95: Function2<Composer, Int, Unit> =
        composableLambdaInstance(303197921, false, ComposableSingletonsOwnerUi129.INSTANCE) as Function2<Composer, Int, Unit>
    /**
     * lambda_96 is a RowScope-shaped field set among plain ones. A caller that needs a RowScope
     * slot must pick a Function3 field like this one, because the compiler rejects a Function2
     * field in that position.
     */
    internal val lambda_96: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-82273858, false, ComposableSingletonsOwnerUi130.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_97: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1239519531, false, ComposableSingletonsOwnerUi131.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_98: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-1816672449, false, ComposableSingletonsOwnerUi132.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_99: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(1435466997, false, ComposableSingletonsOwnerUi133.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_100: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-793415428, false, ComposableSingletonsOwnerUi3.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_101: Function2<Composer, Int, Unit> =
        composableLambdaInstance(434068695, false, ComposableSingletonsOwnerUi4.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_102: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-2032934353, false, ComposableSingletonsOwnerUi5.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_103: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1474298467, false, ComposableSingletonsOwnerUi6.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_104: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-2009631571, false, ComposableSingletonsOwnerUi7.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_105: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(868321813, false, ComposableSingletonsOwnerUi8.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_106: Function2<Composer, Int, Unit> =
        composableLambdaInstance(766800385, false, ComposableSingletonsOwnerUi9.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_107: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1162960824, false, ComposableSingletonsOwnerUi10.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_108: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1886251257, false, ComposableSingletonsOwnerUi11.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_109: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1685425606, false, ComposableSingletonsOwnerUi12.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_110: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1851313893, false, ComposableSingletonsOwnerUi14.INSTANCE) as Function2<Composer, Int, Unit>
    /**
     * No field reads another field, so declaration order changes only the sequence in which they
     * are built, not what any of them holds. A new entry can go anywhere in the object without
     * changing the others.
     */
    internal val lambda_111: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1531947940, false, ComposableSingletonsOwnerUi15.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_112: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-183538985, false, ComposableSingletonsOwnerUi16.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_113: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(126898212, false, ComposableSingletonsOwnerUi17.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_114: Function2<Composer, Int, Unit> =
        composableLambdaInstance(841017371, false, ComposableSingletonsOwnerUi18.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_115: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1629551876, false, ComposableSingletonsOwnerUi19.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_116: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(1416907653, false, ComposableSingletonsOwnerUi20.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_117: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-296333295, false, ComposableSingletonsOwnerUi21.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_118: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(1540271800, false, ComposableSingletonsOwnerUi22.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_119: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-1077672169, false, ComposableSingletonsOwnerUi23.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_120: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-837189988, false, ComposableSingletonsOwnerUi25.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_121: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-1978594752, false, ComposableSingletonsOwnerUi26.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_122: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(58721575, false, ComposableSingletonsOwnerUi27.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_123: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(557278377, false, ComposableSingletonsOwnerUi28.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    /**
     * lambda_124 is plain (Composer, Int) content placed between RowScope fields. Its block,
     * ComposableSingletonsOwnerUi29, must then take a Composer and an Int and no receiver.
     */
    internal val lambda_124: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1357504530, false, ComposableSingletonsOwnerUi29.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_125: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(400182937, false, ComposableSingletonsOwnerUi30.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_126: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-726814269, false, ComposableSingletonsOwnerUi31.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_127: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1617557100, false, ComposableSingletonsOwnerUi32.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_128: Function2<Composer, Int, Unit> =
        composableLambdaInstance(729519563, false, ComposableSingletonsOwnerUi33.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_129: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-1641428608, false, ComposableSingletonsOwnerUi34.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_130: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-158517974, false, ComposableSingletonsOwnerUi36.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_131: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1159573845, false, ComposableSingletonsOwnerUi37.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_132: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1046555511, false, ComposableSingletonsOwnerUi38.INSTANCE) as Function2<Composer, Int, Unit>
    /**
     * lambda_133 is the last field in declaration order, so it is the last one built during the
     * object's single initialization pass. If it throws, the object fails to initialize even
     * though the earlier fields were already constructed.
     */
    internal val lambda_133: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-2047611382, false, ComposableSingletonsOwnerUi39.INSTANCE) as Function2<Composer, Int, Unit>
}
