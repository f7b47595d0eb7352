/*
 * Declares the dependency-injection component tree: a singleton root with activity-retained and
 * service children, and under the retained one the activity and view-model components, with
 * fragment, view and view-with-fragment components further down. Each component carries its Hilt
 * scope annotation, so scoped bindings live exactly as long as that component instance. Parents
 * learn of their children through small modules that name a subcomponent and bind its Builder to
 * the generic builder type the Hilt runtime managers request. App-wide bindings come from the
 * data, persistence and printer modules on the root, while view-model bindings are split between
 * key modules on the retained component and binding modules on the view-model component.
 */
package com.obvenex.app;

import com.obvenex.app.data.di.PersistenceModule;
import com.obvenex.app.di.DataModule;
import com.obvenex.app.di.PrinterModule;
import com.obvenex.app.ui.catalogue.CatalogueViewModel_HiltModules;
import com.obvenex.app.ui.device.DeviceListViewModel_HiltModules;
import com.obvenex.app.ui.document.DocumentViewModel_HiltModules;
import com.obvenex.app.ui.document.PrintHistoryViewModel_HiltModules;
import com.obvenex.app.ui.editor.ExtendedElementStoreHolder_HiltModules;
import com.obvenex.app.ui.editor.LabelEditorViewModel_HiltModules;
import com.obvenex.app.ui.excel.ExcelBindingViewModel_HiltModules;
import com.obvenex.app.ui.nav.AppRootViewModel_HiltModules;
import com.obvenex.app.ui.print.PrintStatusViewModel_HiltModules;
import com.obvenex.app.ui.printmedia.PrintMediaViewModel_HiltModules;
import com.obvenex.app.ui.settings.SettingsViewModel_HiltModules;
import com.obvenex.app.ui.testprint.TestPrintViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.android.scopes.ViewScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

public final class LabelPrinterApp_HiltComponents {
  /**
   * The constructor is private and not called here, so the class only groups the nested component
   * and module types.
   */
  private LabelPrinterApp_HiltComponents() {
  }

  /**
   * Innermost component, for views created inside a fragment; FragmentC builds it through
   * ViewWithFragmentCBuilderModule, and it has no modules of its own.
   */
  @Subcomponent
  @ViewScoped
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Fragment-level component whose only module makes ViewWithFragmentC its child; its entry points
   * let the runtime fetch the default view-model factories and the view-with-fragment builder.
   */
  @Subcomponent(
      modules = {
          LabelPrinterApp_HiltComponents.ViewWithFragmentCBuilderModule.class
      }
  )
  @FragmentScoped
  public abstract static class FragmentC implements FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Component for views not tied to a fragment, built from ActivityC; it adds no bindings of its
   * own.
   */
  @Subcomponent
  @ViewScoped
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * View-model component: each BindsModule here puts one view model into the map that
   * HiltViewModelFactory reads through the factory entry point. A new view model needs its
   * BindsModule here and its KeyModule on ActivityRetainedC; both lists currently name the same
   * twelve view models.
   */
  @Subcomponent(
      modules = {
          AppRootViewModel_HiltModules.BindsModule.class,
          CatalogueViewModel_HiltModules.BindsModule.class,
          DeviceListViewModel_HiltModules.BindsModule.class,
          DocumentViewModel_HiltModules.BindsModule.class,
          ExcelBindingViewModel_HiltModules.BindsModule.class,
          ExtendedElementStoreHolder_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          LabelEditorViewModel_HiltModules.BindsModule.class,
          PrintHistoryViewModel_HiltModules.BindsModule.class,
          PrintMediaViewModel_HiltModules.BindsModule.class,
          PrintStatusViewModel_HiltModules.BindsModule.class,
          SettingsViewModel_HiltModules.BindsModule.class,
          TestPrintViewModel_HiltModules.BindsModule.class
      }
  )
  @ViewModelScoped
  public abstract static class ViewModelC implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Activity component, child of ActivityRetainedC; it builds FragmentC and ViewC, supplies
   * default view-model factories, and injects MainActivity through the injector interface it
   * implements.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          LabelPrinterApp_HiltComponents.FragmentCBuilderModule.class,
          LabelPrinterApp_HiltComponents.ViewCBuilderModule.class
      }
  )
  @ActivityScoped
  public abstract static class ActivityC implements MainActivity_GeneratedInjector, ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  @Subcomponent(
      modules = {
          AppRootViewModel_HiltModules.KeyModule.class,
          CatalogueViewModel_HiltModules.KeyModule.class,
          DeviceListViewModel_HiltModules.KeyModule.class,
          DocumentViewModel_HiltModules.KeyModule.class,
          ExcelBindingViewModel_HiltModules.KeyModule.class,
          ExtendedElementStoreHolder_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_SavedStateHandleModule.class,
          LabelEditorViewModel_HiltModules.KeyModule.class,
          LabelPrinterApp_HiltComponents.ActivityCBuilderModule.class,
          LabelPrinterApp_HiltComponents.ViewModelCBuilderModule.class,
          PrintHistoryViewModel_HiltModules.KeyModule.class,
          PrintMediaViewModel_HiltModules.KeyModule.class,
          PrintStatusViewModel_HiltModules.KeyModule.class,
          SettingsViewModel_HiltModules.KeyModule.class,
          TestPrintViewModel_HiltModules.KeyModule.class
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Service component, a direct child of SingletonC rather than of the retained component; it adds
   * no modules.
   */
  @Subcomponent
  @ServiceScoped
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  @Component(
      modules = {
          ApplicationContextModule.class,
          DataModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          LabelPrinterApp_HiltComponents.ActivityRetainedCBuilderModule.class,
          LabelPrinterApp_HiltComponents.ServiceCBuilderModule.class,
          PersistenceModule.class,
          PrinterModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements LabelPrinterApp_GeneratedInjector, FragmentGetContextFix.FragmentGetContextFixEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent, GeneratedComponent {
  }

  @dagger.Module(
      subcomponents = ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Included by ActivityC, making FragmentC its child.
   */
  @dagger.Module(
      subcomponents = FragmentC.class
  )
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Included by ActivityC, making ViewC its child.
   */
  @dagger.Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Included by ActivityRetainedC, so every view-model component hangs off the retained component.
   */
  @dagger.Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Included by ActivityRetainedC, making ActivityC its child.
   */
  @dagger.Module(
      subcomponents = ActivityC.class
  )
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Included by SingletonC, making ActivityRetainedC its child.
   */
  @dagger.Module(
      subcomponents = ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Included by SingletonC, making ServiceC its child.
   */
  @dagger.Module(
      subcomponents = ServiceC.class
  )
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }
}
